/*
 * Runs the whole start against the local backend for a fixed 50 rounds, whether or not the first
 * screen has settled. Each round sleeps about 100 ms of real time for the network threads, then
 * advances the main looper by 100 ms. At most one started intent per round is followed, and once a
 * new activity is built, any further intents of the old one are no longer looked at. After the
 * loop the last activity's visible texts are printed and its window is drawn to a PNG.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;
import de.zaltano.synchron.main.StartupActivity;

/**
 * The start (README): the backend replacement on a free loopback port, the app pointed at it, and
 * StartupActivity launched as the device would, each activity it starts launched in turn until
 * the first screen is up; prints that screen's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        // Port 0 lets the operating system choose a free port, and baseUrl() reports the one it
        // chose.
        BackendServer server = BackendServer.start(0);
        // Set before any activity is built, so the app reads this address from the start.
        System.setProperty("synchron.server", server.baseUrl());
        Activity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        for (int i = 0; i < 50; i++)
        {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
            {
                // The class comes from the intent's component name, and the intent itself is
                // passed in so its extras reach the new screen.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. Drawing into it yields real pixels
        // because the class runs in Robolectric's NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the test's working directory and is printed as an absolute path
        // below.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
        server.stop();
    }

    /**
     * Walks the view tree depth-first and skips any subtree that is not VISIBLE. It prints each
     * non-empty TextView text, indented, in layout order.
     */
    private static void printTexts(View view)
    {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
