/*
 * Answers whether the device is online in two ways: synchronously from the platform's network
 * state, or asynchronously by requesting the backend URL.
 */
package com.bratanix.core.beans.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratanix.core.beans.Constants;
import com.bratanix.core.beans.requests.GetQuery;

public class PhoneService {

	public interface IConnected {
		void connected(boolean result);
	}

	/**
	 * True only when there is an active network that reports connected; getActiveNetworkInfo gives
	 * null when there is none.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Asks the backend on a background thread; connected(true) when it answered.
	 */
	public static void isOnline(final IConnected callback) {
		// The request blocks, so it runs on a new thread; the callback is also called on that
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.connected(new GetQuery().sendQuery(null, Constants.URL, null) != null);
			}
		}).start();
	}
}
