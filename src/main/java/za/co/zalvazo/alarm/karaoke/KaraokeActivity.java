/*
 * Plays one karaoke video, chosen by the "type" intent extra, from a local file in a VideoView
 * with playback controls, and leaves through displayInterstitial. An interstitial ad is requested
 * in onCreate. Once it has loaded, leaving shows it and its close callback finishes the activity;
 * otherwise the activity finishes at once. Back offers sharing while preferences.isShared() is
 * false. A playback error shows a dialog and deletes the local file.
 */
package za.co.zalvazo.alarm.karaoke;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bratanix.core.beans.util.PopupUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.soltanor.FileUtil;
import com.soltanor.Preferences;
import com.soltanor.ShareUtil;

import java.io.File;

import me.drakeet.materialdialog.MaterialDialog;

import za.co.zalvazo.alarm.R;

public class KaraokeActivity extends Activity {


    /**
     * Stays null when FileUtil.getFile returns null, and displayInterstitial then simply finishes.
     */
    private InterstitialAd interstitial;
    private VideoView video;
    private MediaController mediaController;
    private Preferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karaoke);
        preferences = new Preferences(this);


        video = (VideoView) findViewById(R.id.video_player_view);
        mediaController = new MediaController(this);
        // The extra must hold the exact name of a KaraokeType constant, such as "LOVE"; valueOf
        // throws IllegalArgumentException for any other string.
        final KaraokeType type = KaraokeType.valueOf((String) getIntent().getExtras().get("type"));
        video.setMediaController(mediaController);
        final File file = FileUtil.getFile(type.getFileName(), this);
        if (file != null) {
            if (file.exists()) {
                // The false second argument widens read permission to every user, not just the
                // owner.
                file.setReadable(true, false);

            }
            Log.i("filePath", file.getAbsolutePath());

            this.interstitial = new InterstitialAd(this);
            this.interstitial.setAdUnitId(getString(R.string.admob_enable_karaoke));
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitial.loadAd(adRequest);
            // Closing the ad is the exit path: the activity finishes only after the ad is
            // dismissed.
            this.interstitial.setAdListener(new AdListener() {


                @Override
                public void onAdClosed() {
                    finish();
                }
            });


            video.setVideoPath(file.getAbsolutePath());
            video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    PopupUtil.showDialog(KaraokeActivity.this, R.string.ok, R.string.popup_error_body,
                            new PopupUtil.IDialogAction() {
                                @Override
                                public void accept(MaterialDialog mMaterialDialog) {
                                    displayInterstitial();
                                    finish();
                                }

                                @Override
                                public void dismiss(MaterialDialog mMaterialDialog) {
                                    displayInterstitial();
                                }
                            });
                    // The failed file is deleted as soon as the dialog is queued, before the user
                    // answers it. Returning true marks the error as handled, so MediaPlayer does
                    // not also report completion.
                    file.delete();
                    return true;
                }
            });
            video.start();
        }

    }

    public void displayInterstitial() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super here, so the activity ends only through displayInterstitial or
        // the ad it shows.
        if (!preferences.isShared()) {
            preferences.setShowedSharing(true);
            ShareUtil.share(this);
        } else {
            displayInterstitial();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
