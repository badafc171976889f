package com.sydarel.govnewsrelease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sydarel.govnewsrelease.widget.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;


/**
 * Starts the app the way a user meets it, with Robolectric as the device (a 1080x1920 phone):
 * the news server stand-in, then App and the launcher activity, and once the first tab shows its
 * news, a picture of the screen in main-screen.png of the build folder (target/ by default).
 * Run with: mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start extends ServerTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent names the main activity, so the test follows the manifest rather
        // than a fixed class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as a launch from the home
        // screen would.
        final Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        final View screen = activity.getWindow().getDecorView();
        // Until the first tab's first channel page shows rows of news.
        TestUtil.waitFor(() -> {
            View list = activity.findViewById(R.id.list);
            // The list is absent until the first tab's page is inflated, so a null view means keep
            // waiting.
            return list != null && ((PullToRefreshRecyclerView) list).getRefreshableView().getChildCount() > 0;
        });

        // 1080x1920 pixels is the 360x640 dp screen of the config at xxhdpi (3x); the view must be
        // measured and laid out before it can draw.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The buildDir system property picks the folder; without it the picture goes to target/.
        File file = new File(System.getProperty("buildDir", "target"), "main-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file.getAbsolutePath());
    }
}
