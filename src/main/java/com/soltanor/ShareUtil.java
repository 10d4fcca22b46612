/*
 * Opens the system chooser to share the app's share text as plain text, with a title from
 * resources.
 */
package com.soltanor;

import android.app.Activity;
import android.content.Intent;

import com.soltanor.eac.R;

public class ShareUtil {

	public static void share(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
	}
}
