/*
 * Drives SubscribeActivity through Robolectric against a StubServer on the port from
 * Constants.URL. Each test checks three things: which info dialog an address produces, what the
 * server received, and how many lines the analytics log tag got. Tests that need the network call
 * startServer first, and a test that starts no server covers the no-connection path. subscribe()
 * is the shared driver: it fills the email field, clicks, and polls the main looper until a new
 * dialog appears. The same file also covers GetQuery's encoding, the terms link and the advertise
 * page's choice of locale.
 */
package za.co.zalvazo.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanix.core.beans.Constants;
import com.bratanix.core.beans.requests.GetQuery;
import com.soltanor.AdvertiseActivity;

import java.net.URI;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    private StubServer server;

    @After
    public void stop() {
        // The field is null when a test never started a server, as in
        // noServerShowsConnectionPopup, termsLinkOpensContract and advertisePageFollowsLocale.
        if (server != null) server.stop();
    }

    private void startServer() throws Exception {
        server = StubServer.start(URI.create(Constants.URL).getPort());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String str(Activity a, int id) {
        return a.getString(id);
    }

    /** Types the address, clicks subscribe and waits (up to 10 s) for a new dialog; returns its body text. */
    private static String subscribe(Activity a, String email) throws Exception {
        // Remembers the dialog already showing, so a dialog left by an earlier call in the same
        // test is not taken for the new one; badEmailIsRejected calls this twice in a row.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) a.findViewById(R.id.email)).setText(email);
        a.findViewById(R.id.subscribe).performClick();
        // 200 rounds of a 50 ms sleep give the 10 s limit. The sleep lets a background thread
        // finish the post and queue its result, which the next idle() then runs on the main
        // looper.
        for (int i = 0; i < 200; i++) {
            idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d != before && d.isShowing()) {
                // Every outcome is expected to share the info title, so only the body text tells
                // success, a bad address and no connection apart.
                assertEquals(str(a, R.string.info), shadowOf(d).getTitle().toString());
                return ((TextView) shadowOf(d).getView()).getText().toString();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog after subscribing " + email);
    }

    private static Activity subscribeScreen() {
        return Robolectric.buildActivity(SubscribeActivity.class).setup().get();
    }

    // A good address reaches the form, shows check_email and sends the analytics event; the UI
    // thread does not wait while the form is posted.
    @Test
    public void goodEmailSubscribes() throws Exception {
        startServer();
        Thread ui = Thread.currentThread();
        AtomicReference<Thread.State> uiWhilePosting = new AtomicReference<>();
        // Each AsyncTask runs on a new thread that parks for 0.5 s and then records the UI
        // thread's state before running the task. If the UI thread had blocked waiting on the
        // task, it would be WAITING at that moment.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> {
            LockSupport.parkNanos(500_000_000L);
            uiWhilePosting.set(ui.getState());
            r.run();
        }).start());
        Activity a = subscribeScreen();
        assertEquals(str(a, R.string.check_email), subscribe(a, "user@example.com"));
        // The server must have received exactly this one address.
        assertEquals("[user@example.com]", server.emails.toString());
        // Exactly one line under the analytics tag marks the sent event.
        assertEquals(1, ShadowLog.getLogsForTag("EasyTracker").size());
        assertNotEquals(Thread.State.WAITING, uiWhilePosting.get());
    }

    // GetQuery sends parameter values encoded.
    @Test
    public void getQueryEncodesValues() throws Exception {
        startServer();
        assertNotNull(new GetQuery().sendQuery(Collections.<String, Object>singletonMap("q", "a b&ü"), Constants.URL, null));
        // The space becomes %20, & becomes %26 and ü becomes its two UTF-8 bytes %C3%BC. The
        // trailing space is the separator before the HTTP version in the request line.
        assertTrue(server.requests.get(0).startsWith("GET /?q=a%20b%26%C3%BC "));
    }

    // Empty and malformed addresses show email_fail and send nothing.
    @Test
    public void badEmailIsRejected() throws Exception {
        startServer();
        Activity a = subscribeScreen();
        for (String email : new String[] {"", "not-an-email"}) {
            // The address is passed as the assertion message, so a failure names which input
            // broke.
            assertEquals(email, str(a, R.string.email_fail), subscribe(a, email));
        }
        assertTrue(server.emails.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").isEmpty());
    }

    // With no server answering, the internet_connection popup shows.
    @Test
    public void noServerShowsConnectionPopup() throws Exception {
        // No startServer call here, so nothing listens on the port and the post fails.
        Activity a = subscribeScreen();
        assertEquals(str(a, R.string.internet_connection), subscribe(a, "user@example.com"));
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").isEmpty());
    }

    // The terms link opens ContractActivity, which shows contract_text.
    @Test
    public void termsLinkOpensContract() {
        Activity a = subscribeScreen();
        a.findViewById(R.id.contract).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ContractActivity.class.getName(), next.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(ContractActivity.class, next).setup().get();
        ViewGroup content = (ViewGroup) c.findViewById(android.R.id.content);
        // Assumes the contract layout's root under android.R.id.content is a ViewGroup whose first
        // child is the text view.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(str(c, R.string.contract_text), text.getText().toString());
        assertTrue(text.isShown());
    }

    private static String advertiseUrl(Locale locale) {
        // The default locale is saved here and restored in finally, so the change does not reach
        // later tests in the same JVM.
        Locale old = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            // The URL is read only after setup(), so the locale must already be set when the
            // activity is built.
            Activity a = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
            return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        } finally {
            Locale.setDefault(old);
        }
    }

    // AdvertiseActivity loads the Russian page under a listed locale, the English one under en.
    @Test
    public void advertisePageFollowsLocale() {
        // The uk locale is expected to land on the Russian page, while English gets the default
        // path.
        assertTrue(advertiseUrl(new Locale("uk")).endsWith("/index-ru.html"));
        assertTrue(advertiseUrl(Locale.ENGLISH).endsWith("/pages/webview/"));
    }
}
