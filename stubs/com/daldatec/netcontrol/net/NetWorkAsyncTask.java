/*
 * Stand-in for the maker's music service client (com.daldatec.netcontrol), which can't be had
 * here: a request to the service, run in the background, whose result is handed on on the main
 * thread.
 */
package com.daldatec.netcontrol.net;

import android.os.AsyncTask;

public abstract class NetWorkAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

	public void cancel() {
		cancel(true);
	}
}
