/*
 * Keeps the parent's weekly chart data loading and changes only the reported card type value.
 */
package app.usage.card

class BrainWeekly2VariantCardDataFactory : BrainWeekly2T1CardDataFactory() {

    override val cardType: Int
        get() = 222220074;
}
