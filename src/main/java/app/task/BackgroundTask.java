package app.task;

import android.os.Handler;
import android.os.Looper;

import executor.BackgroundExecutor;

/**
 * Runs doInBackground on the app's background executor and hands its result to onPostExecute on
 * the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void executeTask(final Params... params) {
        BackgroundExecutor.INSTANCE.execute(() -> {
            final Result result = doInBackground(params);
            MAIN.post(() -> onPostExecute(result));
        });
    }
}
