/*
 * Loads a Typeface from an asset file and sets it either on a whole view subtree or on one
 * TextView found by id.
 */
package za.co.zalvazo.alarm.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a font from the assets on text views.
 */
public class FontService {

    /**
     * Every TextView under root, root included.
     */
    public static void applyFont(Context context, View root, String fontName) {
        // The typeface is built once here and shared by the whole recursive walk.
        applyFont(root, Typeface.createFromAsset(context.getAssets(), fontName));
    }

    /**
     * The id must name a TextView in the activity's layout, or the cast fails.
     */
    public static void applyFont(int viewId, String fontName, Activity activity) {
        ((TextView) activity.findViewById(viewId)).setTypeface(Typeface.createFromAsset(activity.getAssets(), fontName));
    }

    private static void applyFont(View view, Typeface typeface) {
        // TextView subclasses such as Button and EditText match here too; leaf views of other
        // kinds are left alone.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), typeface);
            }
        }
    }
}
