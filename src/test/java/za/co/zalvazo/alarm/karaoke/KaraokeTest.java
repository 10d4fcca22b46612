/*
 * Tests KaraokeListActivity's buttons and KaraokeActivity's playback against a StubServer on the
 * port from Constants.URL. A button for a KaraokeType either starts KaraokeActivity with the
 * type's name as the "type" extra, or shows a dialog. It downloads the video into the app's files
 * directory first when no file is there. It shows the dialog when the device is offline or the
 * download fails. The expected video bytes are read from StubServer.videoDir, so a download can be
 * compared byte for byte.
 */
package za.co.zalvazo.alarm.karaoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.bratanix.core.beans.Constants;
import com.soltanor.Preferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import stubserver.StubServer;
import za.co.zalvazo.alarm.KaraokeListActivity;
import za.co.zalvazo.alarm.R;

@RunWith(RobolectricTestRunner.class)
public class KaraokeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(URI.create(Constants.URL).getPort());
        // Runs each AsyncTask on the calling thread, so after a click the download is done and its
        // result posted, and one looper idle settles everything.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File file(KaraokeType t) {
        return new File(app.getFilesDir(), t.getFileName());
    }

    private static byte[] video(KaraokeType t) throws Exception {
        // These bytes are what downloadsThenStarts expects to find in file(t) after a download.
        return Files.readAllBytes(new File(StubServer.videoDir, t.getFileName()).toPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent press(int id) {
        Activity a = Robolectric.buildActivity(KaraokeListActivity.class).setup().get();
        a.findViewById(id).performClick();
        idle();
        // Returns null when the click started no activity, which the offline and failure tests
        // assert.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertStarts(KaraokeType t, Intent i) {
        assertEquals(KaraokeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(t.name(), i.getStringExtra("type"));
    }

    private KaraokeActivity karaoke(KaraokeType t) throws Exception {
        // Writes the type's video into place before building the activity, so it has a file of its
        // type to play.
        Files.write(file(t).toPath(), video(t));
        Intent i = new Intent(app, KaraokeActivity.class).putExtra("type", t.name());
        return Robolectric.buildActivity(KaraokeActivity.class, i).setup().get();
    }

    private static VideoView player(Activity a) {
        return (VideoView) a.findViewById(R.id.video_player_view);
    }

    private static String texts(View v) {
        // Each text ends with a newline, and a group's texts are joined in child order. Views that
        // are neither text views nor groups add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test // no file, online: downloads, then starts
    public void downloadsThenStarts() throws Exception {
        assertStarts(KaraokeType.LOVE, press(R.id.loveButton));
        assertArrayEquals(video(KaraokeType.LOVE), Files.readAllBytes(file(KaraokeType.LOVE).toPath()));
    }

    @Test // file present: starts at once, no request
    public void presentFileStartsWithoutDownload() throws Exception {
        Files.write(file(KaraokeType.HEALTH).toPath(), video(KaraokeType.HEALTH));
        assertStarts(KaraokeType.HEALTH, press(R.id.healthButton));
        assertTrue(server.requests.isEmpty());
    }

    @Test // offline, no file: no-internet dialog, no start
    public void offlineShowsNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(press(R.id.moneyButton));
        assertTrue(dialogText().contains(app.getString(R.string.popup_nointernet_body)));
        assertFalse(file(KaraokeType.MONEY).exists());
    }

    @Test // download fails: error popup, no start
    public void failedDownloadShowsErrorPopup() {
        // Stopping the server before the click makes the download fail to connect.
        server.stop();
        assertNull(press(R.id.moneyButton));
        assertTrue(dialogText().contains(app.getString(R.string.popup_error_body)));
    }

    @Test // plays the file of its type
    public void playsFileOfType() throws Exception {
        KaraokeActivity a = karaoke(KaraokeType.MONEY);
        assertEquals(file(KaraokeType.MONEY).getAbsolutePath(), shadowOf(player(a)).getVideoPath());
    }

    @Test // play error: error popup, file deleted
    public void playErrorShowsPopupAndDeletesFile() throws Exception {
        KaraokeActivity a = karaoke(KaraokeType.LOVE);
        // Calls the registered error listener directly with what=1, MediaPlayer's unknown error.
        // The listener is expected to return true, meaning it handled the error.
        assertTrue(shadowOf(player(a)).getOnErrorListener().onError(null, 1, 0));
        // Idles so any work the listener queued on the main looper runs before the dialog is
        // looked up.
        idle();
        assertTrue(dialogText().contains(app.getString(R.string.popup_error_body)));
        assertFalse(file(KaraokeType.LOVE).exists());
    }

    @Test // first back shares and sets the flag, next back finishes
    public void backSharesThenFinishes() throws Exception {
        KaraokeActivity a = karaoke(KaraokeType.HEALTH);
        a.onBackPressed();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The flag is read through a fresh Preferences object. After it is set, the second back
        // press is expected to finish the screen rather than share again.
        assertTrue(new Preferences(app).isShared());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
