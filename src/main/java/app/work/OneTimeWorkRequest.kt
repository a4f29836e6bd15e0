package app.work

import androidx.work.ListenableWorker
import androidx.work.OverwritingInputMerger

/**
 * A class for scheduling to run a [ListenableWorker] once.
 */
class OneTimeWorkRequest(builder: Builder) : WorkRequest(
    builder.e(), builder.h(), builder.f(),
) {

    /**
     * Builder for [OneTimeWorkRequest].
     *
     * @param workerClass The [ListenableWorker] to use for this background work.
     */
    class Builder(workerClass: Class<out ListenableWorker>) :
        WorkRequest.Builder<Builder, OneTimeWorkRequest>(workerClass) {
        /**
         * Every builder starts with OverwritingInputMerger as its input merger.
         */
        init {
            val workSpecObject = h()
            workSpecObject.d = OverwritingInputMerger::class.java.name
        }

        override fun g(): Builder {
            return this
        }

        /**
         * Per the message, a build is rejected with IllegalArgumentException when backoff criteria
         * are set on an idle mode job.
         */
        override fun c(): OneTimeWorkRequest {
            if (d() && h().j.h()) {
                throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
            }
            return OneTimeWorkRequest(this)
        }
    }

    companion object {
        /**
         * Creates a [OneTimeWorkRequest] for a single [ListenableWorker].
         *
         * @param workerClass The [ListenableWorker] to use for this background work.
         * @return A [OneTimeWorkRequest] for the specified [ListenableWorker].
         */
        @JvmStatic
        fun e(workerClass: Class<out ListenableWorker>): OneTimeWorkRequest {
            return Builder(workerClass).b()
        }
    }
}
