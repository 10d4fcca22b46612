/*
 * Callback for dialog buttons; OK passes the body view, Cancel passes null.
 */
package za.co.zalvazo.alarm.content;

import android.view.View;

public interface IButtonAction {
	public void action(View view);
}
