/*
 * Shows a one-button MaterialDialog and sends both its button click and its dismissal to one
 * IDialogAction.
 */
package com.bratanix.core.beans.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

public class PopupUtil {

	public interface IDialogAction {
		void accept(MaterialDialog mMaterialDialog);

		void dismiss(MaterialDialog mMaterialDialog);
	}

	public static void showDialog(Activity activity, int buttonText, int message, final IDialogAction action) {
		final MaterialDialog dialog = new MaterialDialog(activity);
		// accept receives the dialog itself, so the action decides whether to close it.
		dialog.setMessage(message).setPositiveButton(buttonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.accept(dialog);
			}
		}).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				action.dismiss(dialog);
			}
		});
		dialog.show();
	}
}
