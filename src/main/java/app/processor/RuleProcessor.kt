package app.processor

/** A rule run of the intelligent engine: [process] starts it. */
interface RuleProcessor {
    fun process()

    /** A processor holds no work beyond the run that [process] started, so there is nothing to stop. */
    fun stop() {}
}
