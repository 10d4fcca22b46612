/*
 * Helpers that fill an AlertDialog.Builder for Dialog. They create the builder, set a title,
 * attach a body view detached from any earlier parent, and add OK and Cancel buttons. Button
 * labels come from string resources, and clicks run IButtonAction callbacks.
 */
package za.co.zalvazo.alarm.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;

import za.co.zalvazo.alarm.R;

public class PopupIniter {

	private Context context;
	private Resources resources;

	public PopupIniter(Context context) {

		this.context = context;
		this.resources = context.getResources();
	}

	public AlertDialog.Builder init() {
		return new AlertDialog.Builder(context);
	}

	public void generateTitle(AlertDialog.Builder dialog, String title) {
		dialog.setTitle(title);
	}

	public void generatePositiveButton(AlertDialog.Builder dialog,
			final IButtonAction callback, final View body) {
		String button = resources.getString(R.string.ok);
		// A dialog is created from the builder here so the click handler can dismiss and cancel it
		// before passing body to the callback.
		final AlertDialog alert = dialog.create();
		dialog.setPositiveButton(button,  new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alert.dismiss();
				alert.cancel();
				callback.action(body);
			}
		});
	}

	public void generateBody(AlertDialog.Builder dialog, View v) {
		dialog.setView(v);
		if(v.getParent() == null){
			dialog.setView(v);
		}
		else{
			// If the XML inflated view is assigned to one dialog builder
			// it cannot
			// be assigned to another builder without removing it from its
			// parent
			// view (to prevent concurrent modification in the dialogs)
			ViewParent parent = v.getParent();
			// Only a ViewManager parent can remove the view; otherwise it is set without being
			// detached.
			if (parent instanceof ViewManager) {
				ViewManager vp = (ViewManager) parent;
				vp.removeView(v);
			}
			dialog.setView(v);
		}
	}

	public void generateNegativeButton(AlertDialog.Builder dialog,
			final IButtonAction callback) {
		String button = resources.getString(R.string.cancel);
		dialog.setNegativeButton(button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel passes null rather than a body view, so callbacks must allow for
						// it.
						callback.action(null);
					}
				});
	}
}
