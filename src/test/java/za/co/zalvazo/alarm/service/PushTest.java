/*
 * Covers push registration, message handling and the two Query kinds against a StubServer on the
 * port from Constants.URL. Starting AlarmActivity triggers registration. The id the server records
 * must match the one PushNotificationStorage keeps, and a second start must send no request. A
 * received message goes from GcmBroadcastReceiver to a started GcmIntentService. That service's
 * onHandleIntent runs on its own thread, so the wake lock can be checked while handling is still
 * under way.
 */
package za.co.zalvazo.alarm.service;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import com.bratanix.core.beans.Constants;
import com.bratanix.core.beans.requests.GetQuery;
import com.bratanix.core.beans.requests.JsonQuery;
import com.bratanix.core.beans.requests.Query;
import com.jalvatec.pushnotification.PushNotificationStorage;
import java.net.URI;
import java.util.*;
import java.util.concurrent.FutureTask;
import org.apache.http.HttpResponse;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import stubserver.StubServer;
import za.co.zalvazo.alarm.AlarmActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void runTasksInline() {
        // Inline execution lets start() read the stored id after a single looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // The field is null in tests that never start a server, and after
        // queriesSendParametersAndCookies stops its own server and clears the field.
        if (server != null) server.stop();
    }

    // A first start stores the id on the server and on the device; a second start sends nothing.
    @Test
    public void registersOnce() throws Exception {
        up();
        String id = start();
        assertEquals(Collections.singletonList(id), server.notificationIds);
        // The total after the first start; an unchanged count after the second start shows nothing
        // was sent.
        int sent = server.requests.size();
        assertEquals(id, start());
        assertEquals(sent, server.requests.size());
    }

    // With no server answering, no id is kept.
    @Test
    public void keepsNoIdWithoutServer() {
        assertNull(start());
    }

    // Under en: the en entry is posted; a list with no en entry and malformed JSON post nothing and free the wake lock.
    @Test
    public void handlesMessages() throws Exception {
        // The entry is chosen by the default locale, so the locale is set before any message is
        // handled.
        Locale.setDefault(Locale.ENGLISH);
        // The ru entry comes first, so posting the en one shows the choice follows the locale and
        // not the list order.
        FutureTask<?> en = handle(receive("[" + entry("ru", "R", "P") + "," + entry("en", "T", "M") + "]"));
        Thread.sleep(2000); // a wrong post from the next two would come last and replace the en one
        FutureTask<?> none = handle(receive("[" + entry("ru", "R2", "P2") + "," + entry("de", "D", "E") + "]"));
        FutureTask<?> bad = handle(receive("[{\"locale\":"));
        // Read while the three handlers may still be running: the latest lock must be held now and
        // released once all of them finish.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        for (FutureTask<?> task : Arrays.asList(en, none, bad)) {
            // Each task gets a 60 s bound, so a hung handler fails the test instead of blocking
            // it, and get() rethrows any failure from the handler thread.
            task.get(60, SECONDS);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Only one notification: the ru/de list and the malformed JSON post nothing.
        assertEquals(1, posted.size());
        assertEquals("T", posted.get(0).extras.getCharSequence("android.title").toString());
        assertEquals("M", posted.get(0).extras.getCharSequence("android.text").toString());
        assertFalse(lock.isHeld());
    }

    // GetQuery sends the query string, JsonQuery the JSON body, both the cookies; null when nothing answers.
    @Test
    public void queriesSendParametersAndCookies() throws Exception {
        up();
        assertNotNull(send(new GetQuery()));
        assertNotNull(send(new JsonQuery()));
        // The TreeMap puts a before b, so both expected strings are fixed. GET carries the
        // parameters in the URL with an empty body, POST carries them as JSON, and both send the
        // cookie value c=1.
        assertEquals(Arrays.asList("GET /q?a=1&b=x cookies=c=1 body=",
                "POST /q cookies=c=1 body={\"a\":1,\"b\":\"x\"}"), server.requests);
        server.stop();
        // Cleared so the @After hook does not stop the server a second time.
        server = null;
        // With nothing listening, both queries are expected to return null.
        assertNull(send(new GetQuery()));
        assertNull(send(new JsonQuery()));
    }

    private void up() throws Exception {
        server = StubServer.start(URI.create(Constants.URL).getPort());
    }

    private String start() {
        Robolectric.buildActivity(AlarmActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return new PushNotificationStorage(app).getRegisterId();
    }

    private static String entry(String locale, String title, String message) {
        // Builds one message entry by plain concatenation without escaping, so callers pass only
        // simple text.
        return "{\"locale\":\"" + locale + "\",\"title\":\"" + title + "\",\"message\":\"" + message + "\"}";
    }

    private Intent receive(String json) {
        // The receiver must start GcmIntentService; the started intent is returned so the service
        // can be built with it.
        new GcmBroadcastReceiver().onReceive(app, new Intent().putExtra("message", json));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static FutureTask<?> handle(Intent intent) {
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, intent).create().get();
        // Wraps onHandleIntent in a FutureTask with a null result, so the caller can wait on it
        // and see its exceptions.
        FutureTask<?> task = new FutureTask<>(() -> service.onHandleIntent(intent), null);
        new Thread(task).start();
        return task;
    }

    private static HttpResponse send(Query query) {
        Map<String, Object> parameters = new TreeMap<>();
        parameters.put("a", 1);
        parameters.put("b", "x");
        Map<String, String> headers = new HashMap<>();
        // The cookie string goes in under Constants.COOKIES, and the server is expected to record
        // it as the request's cookies.
        headers.put(Constants.COOKIES, "c=1");
        return query.sendQuery(parameters, Constants.URL + "/q", headers);
    }
}
