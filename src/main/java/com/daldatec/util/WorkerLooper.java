package com.daldatec.util;

import android.os.HandlerThread;

/**
 * A thread with its own Looper, started on construction, on which a Handler can run every task.
 */
public class WorkerLooper extends HandlerThread {

	public WorkerLooper(String name) {
		super(name);
		// Started here, so getLooper() waits for the looper instead of returning null.
		start();
	}
}
