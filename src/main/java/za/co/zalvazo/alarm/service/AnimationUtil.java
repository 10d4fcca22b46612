/*
 * Runs two animations on views of the calling activity: a sliding hand image and a background that
 * fades between two layers.
 */
package za.co.zalvazo.alarm.service;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import za.co.zalvazo.alarm.R;

public class AnimationUtil {


    public static void showAnimation(Activity context) {
        ImageView leftHand = (ImageView) context.findViewById(R.id.leftHand);
        // Moves 80 pixels right along x only. REVERSE makes each repeat slide back, so 100 repeats
        // give 101 legs of 2 s, about 202 s in all.
        TranslateAnimation animation = new TranslateAnimation(0, 80, 0, 0);
        animation.setDuration(2000L);
        animation.setRepeatCount(100);
        animation.setRepeatMode(Animation.REVERSE);
        leftHand.startAnimation(animation);
    }

    public static void showHoteiAnimation(Activity context) {
        LinearLayout main = (LinearLayout) context.findViewById(R.id.main_image);
        main.setBackgroundResource(R.drawable.hotei_trans);
        // The cast succeeds only if hotei_trans inflates as a TransitionDrawable; the fade between
        // its layers takes 1000 ms.
        TransitionDrawable transition = (TransitionDrawable) main.getBackground();
        transition.reverseTransition(1000);

    }

}
