/*
 * Runs one job in the background: onPreExecute runs on the caller's thread, doInBackground runs on
 * a pooled worker, and onPostExecute is posted to the main looper with the result.
 */
package com.zenvavex.onekeyclean.cleanmore.temp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An AsyncTask look-alike: onPreExecute on the calling (UI) thread, doInBackground on a worker,
 * onPostExecute back on the main thread.
 */
public abstract class AsyncTaskwdh<Params, Progress, Result> {
    /**
     * A cached pool makes threads as needed and reuses idle ones, so tasks run side by side, not
     * one after another.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTaskwdh<Params, Progress, Result> execute(final Params... params) {
        // Runs before the job is queued, on whatever thread called execute.
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returns at once, before the job runs.
        return this;
    }
}
