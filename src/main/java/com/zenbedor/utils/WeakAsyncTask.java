/*
 * An AsyncTask base that holds its target only through a WeakReference, so a pending task does not
 * keep the target alive. Each lifecycle callback re-reads the reference. If the target is gone,
 * the callback skips the subclass hook, and doInBackground returns null.
 */
package com.zenbedor.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    /**
     * Final, so subclasses override the target-taking overloads instead. The target is fetched
     * again in each phase because it may be collected between phases.
     */
    @Override
    protected final void onPreExecute() {
        final WeakTarget target = mTarget.get();
        if (target != null) {
            this.onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        final WeakTarget target = mTarget.get();
        return (target != null) ? this.doInBackground(target, params) : null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        final WeakTarget target = mTarget.get();
        if (target != null) {
            this.onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {
    }

    /**
     * Runs on the background thread; the target parameter keeps a strong reference only for the
     * length of this call.
     */
    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onPostExecute(WeakTarget target, Result result) {
    }
}
