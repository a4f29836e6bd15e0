package app.task

import executor.BackgroundExecutor

/**
 * A one-off job: doInBackground runs on the app's background pool, and its result is handed to
 * onPostExecute on the main thread.
 */
abstract class BackgroundTask<Params, Progress, Result> {

    protected abstract fun doInBackground(vararg params: Params): Result

    protected open fun onPostExecute(result: Result) {
    }

    fun executeTask(vararg params: Params) {
        BackgroundExecutor.execute {
            val result = doInBackground(*params)
            BackgroundExecutor.postToMain { onPostExecute(result) }
        }
    }
}
