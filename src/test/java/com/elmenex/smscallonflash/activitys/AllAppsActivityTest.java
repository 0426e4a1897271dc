/*
 * Drives AllAppsActivity as a user reaches it, through the main screen's other-apps row, with fake
 * packages installed. It checks that only non-system apps are listed, that the switch shows or
 * hides the list, and that ticks are stored under PAKAGE_NAME and restored. It also checks that
 * recycled rows keep their own app, that destroy removes the Msg receiver, and that the back arrow
 * returns home. setUp grants notification access because without it that row opens the access
 * dialog instead.
 */
package com.elmenex.smscallonflash.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmenex.smscallonflash.MainActivity;
import com.elmenex.smscallonflash.NotificationService;
import com.elmenex.smscallonflash.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AllAppsActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationService.class.getName());
    }

    /**
     * nonLocalizedLabel makes loadLabel return the label as given. The system flag marks packages
     * the screen must leave out.
     */
    private void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens the screen as the user does: the main screen's other-apps row. */
    private AllAppsActivity open() {
        // The intent the click started is replayed into the new AllAppsActivity, so the screen
        // receives the same launch intent as in use.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_flash_on_otherapps).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        AllAppsActivity activity = Robolectric.buildActivity(AllAppsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(AllAppsActivity activity) {
        return activity.findViewById(R.id.recy_view);
    }

    /** The shown row with this label, or null. */
    private static View row(AllAppsActivity activity, String label) {
        // Only laid-out children are searched, so an app scrolled out of view reads as null even
        // though it is listed.
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tx_app_title)).getText().toString().equals(label)) {
                return row;
            }
        }
        return null;
    }

    /** Scrolls the list by dy in steps, as a finger does, and tells which rows were seen ticked. */
    private static Set<String> ticked(AllAppsActivity activity, int dy) {
        RecyclerView list = list(activity);
        Set<String> ticked = new TreeSet<>();
        // Step 0 reads the first screen unscrolled. With dy 100 the other 40 steps move up to 4000
        // pixels, and RecyclerView stops at either end, so -100 brings the list back to the top.
        for (int step = 0; step <= 40; step++) {
            list.scrollBy(0, step == 0 ? 0 : dy);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((CheckBox) list.getChildAt(i).findViewById(R.id.rd_seleted)).isChecked()) {
                    ticked.add(((TextView) list.getChildAt(i).findViewById(R.id.tx_app_title)).getText().toString());
                }
            }
        }
        return ticked;
    }

    @Test
    public void listsInstalledNonSystemAppsWithIconAndCheckbox() {
        install("com.a", "App A", false);
        install("com.sys", "System", true);
        // The switch preference is set first, since with it off the list is GONE.
        prefs.edit().putBoolean("OTEHRAPPS_OFF_ON", true).commit();
        AllAppsActivity activity = open();

        View row = row(activity, "App A");
        assertNotNull(row);
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.img_app_icon)).getDrawable());
        // The checkbox is off because PAKAGE_NAME holds nothing.
        assertFalse(((CheckBox) row.findViewById(R.id.rd_seleted)).isChecked());
        assertNull(row(activity, "System"));
    }

    @Test
    public void switchStoresStateAndShowsOrHidesList() {
        AllAppsActivity activity = open();
        // The switch is stored off by default, so the list starts hidden and one click shows it.
        assertEquals(View.GONE, list(activity).getVisibility());
        activity.findViewById(R.id.otherapps_on_off).performClick();
        assertTrue(prefs.getBoolean("OTEHRAPPS_OFF_ON", false));
        assertEquals(View.VISIBLE, list(activity).getVisibility());

        // Reopening must restore the visible list from the stored true.
        activity = open();
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        activity.findViewById(R.id.otherapps_on_off).performClick();
        assertFalse(prefs.getBoolean("OTEHRAPPS_OFF_ON", true));
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void ticksAreStoredAndShownOnReturn() {
        install("com.a", "App A", false);
        install("com.b", "App B", false);
        prefs.edit().putBoolean("OTEHRAPPS_OFF_ON", true).commit();
        AllAppsActivity activity = open();
        row(activity, "App A").findViewById(R.id.rd_seleted).performClick();
        row(activity, "App B").findViewById(R.id.rd_seleted).performClick();
        // Ticks are stored as a bracketed list of package names in tick order.
        assertEquals("[com.a, com.b]", prefs.getString("PAKAGE_NAME", ""));
        row(activity, "App A").findViewById(R.id.rd_seleted).performClick();
        // Unticking removes only that entry, so [com.a, com.b] becomes [com.b].
        assertEquals("[com.b]", prefs.getString("PAKAGE_NAME", ""));

        activity = open();
        // On reopening, each row's checkbox must match the stored list.
        assertTrue(((CheckBox) row(activity, "App B").findViewById(R.id.rd_seleted)).isChecked());
        assertFalse(((CheckBox) row(activity, "App A").findViewById(R.id.rd_seleted)).isChecked());
    }

    @Test
    public void rowsKeepTheirOwnAppAndTickAfterScrolling() {
        // Thirty apps overflow the screen, so rows are recycled during scrolling.
        for (int i = 0; i < 30; i++) {
            install(String.format("com.app%02d", i), String.format("App %02d", i), false);
        }
        prefs.edit().putBoolean("OTEHRAPPS_OFF_ON", true).putString("PAKAGE_NAME", "[com.app00, com.app29]").commit();
        AllAppsActivity activity = open();
        Set<String> saved = new TreeSet<>(Arrays.asList("App 00", "App 29"));
        // Only the two saved apps may ever be seen ticked, both going down and coming back, so a
        // reused row must show its new app's state.
        assertEquals(saved, ticked(activity, 100));
        assertEquals(saved, ticked(activity, -100));
        View first = row(activity, "App 00");
        // The first row is on screen again after scrolling back; unticking it must leave only
        // com.app29 stored.
        first.findViewById(R.id.rd_seleted).performClick();
        assertEquals("[com.app29]", prefs.getString("PAKAGE_NAME", ""));
    }

    @Test
    public void tickKeepsSavedAppsWhoseRowsWereNeverShown() {
        for (int i = 0; i < 30; i++) {
            install(String.format("com.app%02d", i), String.format("App %02d", i), false);
        }
        prefs.edit().putBoolean("OTEHRAPPS_OFF_ON", true).putString("PAKAGE_NAME", "[com.app29]").commit();
        AllAppsActivity activity = open();
        // App 29 lies beyond the first screen, so its row was never bound.
        assertNull(row(activity, "App 29"));
        row(activity, "App 00").findViewById(R.id.rd_seleted).performClick();
        // Ticking App 00 must append to the saved list rather than rebuild it from the shown rows,
        // which gives [com.app29, com.app00].
        assertEquals("[com.app29, com.app00]", prefs.getString("PAKAGE_NAME", ""));
    }

    @Test
    public void closedScreenNoLongerReceivesNotifications() {
        // Counts the extras that "Msg" receivers read; this screen's receiver reads title and text.
        final List<String> read = new ArrayList<>();
        // The count depends on receivers getting this very object, so their getStringExtra calls
        // land here and return null.
        Intent msg = new Intent("Msg") {
            @Override
            public String getStringExtra(String name) {
                read.add(name);
                return null;
            }
        };
        // The screen is built directly, without the main screen, because only its receiver
        // registration matters.
        ActivityController<AllAppsActivity> screen = Robolectric.buildActivity(AllAppsActivity.class).setup();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(msg);
        int whileOpen = read.size();
        screen.pause().stop().destroy();
        read.clear();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(msg);
        // Other Msg receivers may still be registered, so the check is relative. After destroy,
        // exactly two fewer extras are read; for example, 2 reads while open become 0.
        assertEquals(whileOpen - 2, read.size());
    }

    @Test
    public void backArrowOpensMainScreen() {
        AllAppsActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is the toolbar's ImageButton child; clicking it must start
        // MainActivity and finish this screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
