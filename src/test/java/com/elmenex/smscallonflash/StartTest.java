/*
 * Starts whichever activity the manifest gives to the launcher and checks the main screen: toolbar
 * title, three SwitchCompat toggles, an AdView as the banner's first child, and a toast starting
 * with "Error: ". It then draws the decor view into a bitmap. NATIVE graphics mode makes that
 * drawing produce real pixels rather than empty ones.
 */
package com.elmenex.smscallonflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: opens the app as the launcher does and writes a picture of its screen to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainScreenWithBanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent so the test follows the manifest; the cast is
        // unchecked, hence the suppression.
        Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launched, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected title includes its trailing space.
        assertEquals("Flash On Call/SMS ", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        for (int id : new int[]{R.id.sw_call_on_off, R.id.sw_sams_on_off, R.id.sw_call_outgoing_on_off}) {
            assertTrue(activity.findViewById(id) instanceof SwitchCompat);
        }
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must already be measured; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if the
        // target directory does not exist.
        File png = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + png.getAbsolutePath());
    }
}
