/*
 * Boots the app's launcher activity under Robolectric with native graphics while a StubServer
 * listens on the port from Constants.URL. The activity class comes from the package manager's
 * launch intent, so the test follows whichever activity the manifest marks as launcher. The
 * visible texts are printed by a recursive walk, and the decor view is drawn into a bitmap and
 * written as a PNG. The server is stopped in a finally block, so a failed launch still frees its
 * port.
 */
package za.co.zalvazo.alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app as the launcher does, with the stand-in server up: prints the first screen's
 * texts and saves a picture of it to target/start.png. Run with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(java.net.URI.create(com.bratanix.core.beans.Constants.URL).getPort());
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setup() runs the activity through create, start, resume and visible, so the decor
            // view is laid out and has a size before it is drawn.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            View root = activity.getWindow().getDecorView();
            print(root);
            // createBitmap throws on a zero width or height, so this step depends on setup()
            // having laid out the window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A text view that is not shown is skipped, and because a TextView is not a ViewGroup the
        // walk stops on that branch.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
