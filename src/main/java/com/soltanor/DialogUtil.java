/*
 * Builds a horizontal ProgressDialog from string resource ids; the download task shows it, sets it
 * to each percentage and dismisses it.
 */
package com.soltanor;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	 public static ProgressDialog createDialog(Context context, int message, int title) {
		 ProgressDialog mProgressDialog = new ProgressDialog(context);
		 mProgressDialog.setMessage(context.getResources().getString(message));
		 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 mProgressDialog.setTitle(title);
		 // The user cannot close it with the back key, so the code that shows it must dismiss it.
		 mProgressDialog.setCancelable(false); 
		 
		 return mProgressDialog;
	 }
}
