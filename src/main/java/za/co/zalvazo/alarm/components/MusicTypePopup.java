/*
 * Binds the musicType TextView of the given activity. It shows values[index] and, on tap, opens a
 * list dialog; the item picked there becomes the view's text and its position goes to the
 * callback.
 */
package za.co.zalvazo.alarm.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import za.co.zalvazo.alarm.R;

/**
 * The editor's music-type view: shows the chosen value and offers the others in a list.
 */
public class MusicTypePopup {

    public interface SpinnerCallback {
        void callback(View view, int position);
    }

    public static void init(final Activity activity, final String[] values, int index, final SpinnerCallback callback) {
        final TextView view = (TextView) activity.findViewById(R.id.musicType);
        // A negative index leaves the text as the layout set it.
        if (index >= 0) {
            view.setText(values[index]);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setItems(values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        view.setText(values[position]);
                        // The text is set before the callback runs, so the callback sees the new
                        // value.
                        callback.callback(view, position);
                    }
                }).show();
            }
        });
    }
}
