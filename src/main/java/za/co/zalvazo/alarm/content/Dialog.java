/*
 * Builds and shows an AlertDialog through PopupIniter. It has a title from a string resource, a
 * body view, an OK button that passes the body to a callback, and an optional Cancel button.
 */
package za.co.zalvazo.alarm.content;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class Dialog {

	protected Context activity;
	private PopupIniter initer;

	public Dialog(Context a) {
		this.activity = a;
		this.initer = new PopupIniter(activity);
	}

	public void showDialog(int titleId, View body, IButtonAction positiveButton) {
		showDialog(titleId, body, positiveButton, true);
	}

	public void showDialogWithoutNegative(int titleId, View body,
			IButtonAction positiveButton) {
		showDialog(titleId, body, positiveButton, false);
	}

	/**
	 * Body, title and buttons go onto the builder, and message.show() builds and displays the
	 * dialog with them; negative decides whether Cancel is added.
	 */
	private void showDialog(int titleId, View body,
			IButtonAction positiveButton, boolean negative) {
		AlertDialog.Builder message = initer.init();
		final AlertDialog dialog = message.create();
		initer.generateBody(message, body);
		initer.generateTitle(message, activity.getResources()
				.getString(titleId));
		initer.generatePositiveButton(message, positiveButton, body);
		if (negative) {
			initer.generateNegativeButton(message, new IButtonAction() {
				@Override
				public void action(View view) {
					dialog.cancel();
					dialog.dismiss();
				}
			});
		}
		message.show();
	}

}
