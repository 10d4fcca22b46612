/*
 * Full-screen alarm that wakes the device, shows a random quote and plays the alarm's mantra at
 * maximum alarm volume, with optional vibration, until the user swipes back and forth over the
 * figure. onCreate reloads the alarm and starts playback. onTouch counts alternating strokes and,
 * on the fifth, calls stopAlarm, which restores the saved volume, silences everything, offers an
 * interstitial ad and finishes. onDestroy then runs the same cleanup again.
 */
package za.co.zalvazo.alarm.alert;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

import za.co.zalvazo.alarm.Alarm;
import za.co.zalvazo.alarm.Constants;
import za.co.zalvazo.alarm.R;
import za.co.zalvazo.alarm.content.MusicController;
import za.co.zalvazo.alarm.database.Database;
import za.co.zalvazo.alarm.service.AnimationUtil;
import za.co.zalvazo.alarm.service.FontService;
import za.co.zalvazo.alarm.service.QuoteService;

public class AlarmAlertActivity extends Activity implements View.OnTouchListener {

	/**
	 * Horizontal travel, in touch-event pixels, that a stroke must exceed from its anchor to be
	 * counted.
	 */
	private static final Integer DISTANCE_TO_COUNT = 50;
	/**
	 * Counted strokes within one touch needed to stop the alarm.
	 */
	private static final Integer COUNT_TO_TURN_OFF = 5;
	private Alarm alarm;
	private int originalVolume;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	private InterstitialAd interstitial;
	private AudioManager mAudioManager;
	private TextView quoteTextView;
	private static final String ANTIKVAR_FONT = "ANTIKVAR.TTF";
	ImageView leftHand;
	float x1, x2, y1, y2;
	float dx, dy;
	/**
	 * -1 after moving right, 1 after moving left, 0 before any movement; it is not reset between
	 * touches.
	 */
	int direction = 0;
	/**
	 * Set when direction flips and cleared when a stroke counts, so a stroke only counts if it
	 * reverses the previous one.
	 */
	boolean directionIsChanged = false;
	int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the alarm appear over the lock screen, dismiss the keyguard, and turn the screen on
		// and keep it on.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_hotei_alert);
		Bundle bundle = getIntent().getExtras();

		LinearLayout cmRoot = (LinearLayout) this
				.findViewById(R.id.alarm_alert_root);
		FontService.applyFont(this, cmRoot, Constants.MAIN_FONT);

		this.quoteTextView = (TextView) findViewById(R.id.quote);
		this.quoteTextView.setText(QuoteService.getRandomQuote(this));

		FontService.applyFont(R.id.quote, ANTIKVAR_FONT, this);
		alarm = (Alarm) bundle.getSerializable(Constants.ALARM_BUNDLE);

		AnimationUtil.showAnimation(this);

		LinearLayout hotei = (LinearLayout) this.findViewById(R.id.hotei);
		leftHand = (ImageView) this.findViewById(R.id.leftHand);

		hotei.setOnTouchListener(this);

		// refresh settings from db
		Database.init(this);
		// The intent's alarm supplies only the id; settings are reread, and a default Alarm is
		// used if the row is gone.
		alarm = Database.getAlarm(alarm.getId());
		if (alarm == null) {
			alarm = new Alarm();
		}

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Saved before startAlarm raises the alarm stream, which plays the mantra, to maximum. It is
		// restored in stopAlarm, and in the completion listener when playback ends.
		originalVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);
		MusicController musicController = MusicController.getInstance(alarm
				.getDifficulty());
		
		// A single-entry map whose key is a raw resource id; only the key is used.
		Map<Integer, Integer> music = musicController.getRandomMusic();
		Integer key = music.keySet().iterator().next();
		startAlarm(key);
		
		// Loading starts now so the ad may be ready by the time stopAlarm tries to show it.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(this.getString(R.string.admob_enable_fs));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Any failure is printed and the player released, leaving the alarm silent but vibration, if
	 * started, still running.
	 */
	private void startAlarm(Integer musicId) {
		mediaPlayer = new MediaPlayer();
		if (alarm.getVibrate()) {
			vibrator = (Vibrator) this
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Off/on durations in ms: wait 1000, vibrate 200, pause 200, vibrate 200; repeat index
			// 0 loops the whole pattern until cancelled.
			long[] pattern = { 1000, 200, 200, 200 };
			vibrator.vibrate(pattern, 0);
		}

		try {
			mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
					mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
					0);
			Resources res = this.getResources();
			AssetFileDescriptor afd = res.openRawResourceFd(musicId);

			mediaPlayer.reset();
			mediaPlayer.setVolume(1, 1);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			// While looping, the completion listener never fires, so only stopAlarm restores the
			// volume.
			mediaPlayer.setLooping(alarm.getRepeat());
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mAudioManager.setStreamVolume(
									AudioManager.STREAM_ALARM, originalVolume,
									0);
						}
					});
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
		}
	}

	@Override
	public void onBackPressed() {
		// disable back button
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StaticWakeLock.lockOff(this);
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

	@Override
    protected void onDestroy() {
		// Each step is guarded separately because stopAlarm or a failed startAlarm may already
		// have released the player, and one failure must not skip the rest or super.onDestroy.
		try {
			if (vibrator != null) {
				vibrator.cancel();
			}
		} catch (Exception e) {
		}
		try {
			mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			mediaPlayer.release();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void stopAlarm() {
		// revert the volume
		mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume,
				0);
		if (vibrator != null) {
			vibrator.cancel();
		}
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException ex) {
		}
		try {
			mediaPlayer.release();
		} catch (Exception e) {
		}

		displayInterstitial();
		finish();
	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Returning true keeps MOVE and UP events coming for the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			x1 = event.getX();
			y1 = event.getY();
			// Count restarts on every new touch, so all five strokes must come in one continuous
			// touch.
			count = 0;
			dx = 0;
			
			leftHand.clearAnimation();
			AnimationUtil.showHoteiAnimation(this);
			
			Log.i("motion", "x : ," + x1 + " y: " + y1);
			leftHand.setVisibility(View.GONE);
			break;
		}

		case MotionEvent.ACTION_UP: {
			leftHand.clearAnimation();
			leftHand.setVisibility(View.GONE);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			 x2 = event.getX();
			 y2 = event.getY();
			 // Measured from the anchor, not the previous event, so a stroke is its total travel
			 // since the last counted one.
			 dx = x2-x1;
			 dy = y2-y1;

			Log.i("motion", "dx: " + dx + " direction: " + direction);
			if (dx > 0 && direction != -1) {
				directionIsChanged = true;
				direction = -1;
				Log.i("motion", "direction changed");
			} else if (dx < 0 && direction != 1) {
				directionIsChanged = true;
				direction = 1;
				Log.i("motion", "direction changed");
			}

			// Example: touch at x=100, move to 160: dx=60, direction 0 becomes -1 and the flag is
			// set, 60>50 so count becomes 1 and the anchor moves to 160. Further rightward moves
			// add nothing; moving back to 100 gives dx=-60, a flip to 1, and count 2.
			if (Math.abs(dx) > DISTANCE_TO_COUNT && directionIsChanged) {
				directionIsChanged = false;
				x1 = event.getX();
				y1 = event.getY();
				dx = 0;
				Log.i("count", "count : ," + count);
				count++;
			}

			if (count == COUNT_TO_TURN_OFF) {
				Log.i("STOP", "[STOP]");
				stopAlarm();
				x1 = event.getX();
				y1 = event.getY();
				count = 0;
				dx = 0;
			}

		}
		}
			
		return true;

	}
}
