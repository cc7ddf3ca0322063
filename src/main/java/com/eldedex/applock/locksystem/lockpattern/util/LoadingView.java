package com.eldedex.applock.locksystem.lockpattern.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

/**
 * The Class LoadingView.
 * 
 * @param <Params>
 *            The type of the parameters sent to the task upon execution.
 * @param <Progress>
 *            The type of the progress units published during the background
 *            computation.
 * @param <Result>
 *            The type of the result of the background computation.
 */
public abstract class LoadingView<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * The Constant CLASSNAME.
	 */
	private static final String CLASSNAME = LoadingView.class.getName();

	/**
	 * The delay.
	 */
	private long mDelayTime = 500;

	/**
	 * A flag, represents the loading is finished.
	 */
	private boolean mFinished = false;

	/**
	 * A possible exception that is thrown in
	 * {@link AsyncTask#doInBackground(Object...)}.
	 */
	private Throwable mLastException;

	/**
	 * The loading view
	 */
	private final View mView;

	/**
	 * The class constructor.
	 * 
	 * @param context
	 *            The context
	 * @param view
	 *            The loading view which will be showed/hidden asynchronously
	 */
	public LoadingView(Context context, View view) {
		super();
		this.mView = view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!mFinished) {
					mView.setVisibility(View.VISIBLE);
				}
			}
		}, getDelayTime());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Result result) {
		doFinish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		doFinish();
		super.onCancelled();
	}

	/**
	 * Do finish the loading reaction.
	 */
	private void doFinish() {
		mFinished = true;
		mView.setVisibility(View.GONE);
	}

	/**
	 * Gets the delay time.
	 * 
	 * @return The delay time.
	 */
	public long getDelayTime() {
		return mDelayTime;
	}

	/**
	 * Sets the delay time.
	 * 
	 * @param delayTime
	 *            The delay time.
	 * @return The loading view instance
	 */
	public LoadingView<Params, Progress, Result> setDelayTime(int delayTime) {
		this.mDelayTime = delayTime >= 0 ? delayTime : 0;
		return this;
	}

	/**
	 * Gets the last exception thrown out in the
	 * {@link AsyncTask#doInBackground(Object...)} method.
	 * 
	 * @return The last exception instance that is thrown out in the
	 *         {@link AsyncTask#doInBackground(Object...)} method.
	 */
	public Throwable getLastException() {
		return mLastException;
	}

	/**
	 * Sets the last exception.
	 * 
	 * @param lastException
	 *            The last exception
	 */
	protected void setLastException(Throwable lastException) {
		this.mLastException = lastException;
	}

}
