/*
 * Keeps the parent's app-type usage loading and changes only the reported card type value.
 */
package app.usage.card

class AppTypeUsageAltCardDataFactory : AppTypeUsageCardDataFactory() {

    override val cardType: Int
        get() = 222220078;
}
