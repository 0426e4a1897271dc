/*
 * Drives MainActivity in Robolectric as a user would. Each test starts a fresh activity from the
 * launch intent, then clicks switches, rows, dialog buttons or menu items. It checks what lands in
 * the default shared preferences, which dialog is showing and which intent was started.
 * Preferences outlive each start() within a test, so a second start shows whether state is
 * restored. The looper is idled after each action so posted work and dialogs settle before the
 * assertions.
 */
package com.elmenex.smscallonflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Checkable;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elmenex.smscallonflash.activitys.AllAppsActivity;
import com.elmenex.smscallonflash.dialogs.SettingsNotificationAcessDialog;
import com.elmenex.smscallonflash.dialogs.SettingsSMSDialog;
import com.elmenex.smscallonflash.runtimepermissions.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric runs the main looper paused, so posted work runs only when a helper idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private SharedPreferences prefs;

    /**
     * Storage is granted before every test so start() neither requests it nor shows a prompt; only
     * the permission test denies it.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. Each call builds a new
     * instance that reads the same preferences.
     */
    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Registers NotificationService as an enabled listener in the package/Class form that the
     * secure setting holds. After this the activity treats notification access as granted, as the
     * SMS switch test shows.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationService.class.getName());
    }

    /**
     * Returns the most recently shown dialog; if the click opened none, this is an older dialog or
     * null.
     */
    private Dialog click(MainActivity activity, int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the dialog's dismissal and any started activity be recorded
     * before the assertions.
     */
    private static void clickAndIdle(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only ON_LENGTH_VALUE is seeded, with 700. Start must keep it and fill every other timing key
     * with its default: 500 for lengths, 3 for times, and 2 for the SMS repeat key.
     */
    @Test
    public void startStoresDefaultTimingsAndKeepsStoredOnes() {
        prefs.edit().putString("ON_LENGTH_VALUE", "700").commit();
        start();
        assertEquals("700", prefs.getString("ON_LENGTH_VALUE", ""));
        assertEquals("500", prefs.getString("OFF_LENGTH_VALUE", ""));
        assertEquals("3", prefs.getString("TIMES_VALUE", ""));
        assertEquals("500", prefs.getString("ON_LENGTH_VALUE_SMS", ""));
        assertEquals("500", prefs.getString("OFF_LENGTH_VALUE_SMS", ""));
        assertEquals("2", prefs.getString("OFF_LENGTH_VALUE_TIME", ""));
        assertEquals("500", prefs.getString("ON_LENGTH_VALUE_OUTGOING", ""));
        assertEquals("500", prefs.getString("OFF_LENGTH_VALUE_OUTGOING", ""));
        assertEquals("3", prefs.getString("TIMES_VALUE_OUTGOING", ""));
    }

    @Test
    public void storagePermissionIsAskedUntilGrantedThenRecorded() {
        // Reset by hand because AppData is a static singleton whose value may be left over from
        // another test.
        AppData.getInstance().setPermission(false);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        // With permission denied, the start must request the storage permission and leave AppData
        // false.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(AppData.getInstance().isPermission());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second start after granting must request nothing, so the last request is null, and
        // must record true.
        assertNull(shadowOf(start()).getLastRequestedPermission());
        assertTrue(AppData.getInstance().isPermission());
    }

    @Test
    public void incomingCallSwitchIsStoredAndRestored() {
        // The switch starts from the stored-off default, so one click turns it on and saves true.
        // The second start() must then show it checked.
        start().findViewById(R.id.sw_call_on_off).performClick();
        assertTrue(prefs.getBoolean("SW_CALL_OFF_ON", false));
        assertTrue(((Checkable) start().findViewById(R.id.sw_call_on_off)).isChecked());
    }

    @Test
    public void outgoingCallSwitchIsStoredAndRestored() {
        start().findViewById(R.id.sw_call_outgoing_on_off).performClick();
        assertTrue(prefs.getBoolean("SW_OUTGOING_OFF_ON", false));
        assertTrue(((Checkable) start().findViewById(R.id.sw_call_outgoing_on_off)).isChecked());
    }

    @Test
    public void smsSwitchNeedsNotificationAccess() {
        MainActivity activity = start();
        activity.findViewById(R.id.sw_sams_on_off).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsNotificationAcessDialog);
        // The default true is passed, so reading false means false was actually stored, not merely
        // left unset.
        assertFalse(prefs.getBoolean("SW_SMS_OFF_ON", true));
        assertFalse(((Checkable) activity.findViewById(R.id.sw_sams_on_off)).isChecked());

        // With access granted, the same click now turns the switch on and stores true.
        grantNotificationAccess();
        activity.findViewById(R.id.sw_sams_on_off).performClick();
        assertTrue(prefs.getBoolean("SW_SMS_OFF_ON", false));
    }

    @Test
    public void incomingCallDialogSavesMovedBarsAndKeepsTheRest() {
        Dialog dialog = click(start(), R.id.lay_call_incoming);
        assertEquals("Incoming Call", ((TextView) dialog.findViewById(R.id.call_setting_title)).getText().toString());
        // The on-length bar opens at the stored default of 500.
        assertEquals(500, ((SeekBar) dialog.findViewById(R.id.onlength_seekbar_call)).getProgress());
        ((SeekBar) dialog.findViewById(R.id.onlength_seekbar_call)).setProgress(800);
        ((SeekBar) dialog.findViewById(R.id.seek_times)).setProgress(7);
        // Saving must store each bar as a string: on-length 800 and times 7, with the untouched
        // off-length still 500.
        clickAndIdle(dialog, R.id.tx_save_call);
        assertFalse(dialog.isShowing());
        assertEquals("800", prefs.getString("ON_LENGTH_VALUE", ""));
        assertEquals("500", prefs.getString("OFF_LENGTH_VALUE", ""));
        assertEquals("7", prefs.getString("TIMES_VALUE", ""));
    }

    @Test
    public void cancelStoresNothing() {
        // In the call dialog, the off-length bar carries the id offlength_seekbar_sms.
        Dialog dialog = click(start(), R.id.lay_call_incoming);
        ((SeekBar) dialog.findViewById(R.id.offlength_seekbar_sms)).setProgress(900);
        // Cancel must close the dialog without storing the moved value of 900.
        clickAndIdle(dialog, R.id.tx_cancel);
        assertFalse(dialog.isShowing());
        assertEquals("500", prefs.getString("OFF_LENGTH_VALUE", ""));
    }

    @Test
    public void outgoingCallDialogUsesOutgoingKeys() {
        // Seeding TIMES_VALUE_OUTGOING with 5 shows that the dialog reads the outgoing keys, since
        // the times bar opens at 5.
        prefs.edit().putString("TIMES_VALUE_OUTGOING", "5").commit();
        Dialog dialog = click(start(), R.id.lay_call_outgoing);
        assertEquals("Outgoing Call", ((TextView) dialog.findViewById(R.id.call_setting_title)).getText().toString());
        assertEquals(5, ((SeekBar) dialog.findViewById(R.id.seek_times)).getProgress());
        ((SeekBar) dialog.findViewById(R.id.offlength_seekbar_sms)).setProgress(1200);
        clickAndIdle(dialog, R.id.tx_save_call);
        assertEquals("1200", prefs.getString("OFF_LENGTH_VALUE_OUTGOING", ""));
        assertEquals("5", prefs.getString("TIMES_VALUE_OUTGOING", ""));
        // The incoming-call key is unchanged, so saving wrote only the outgoing set.
        assertEquals("500", prefs.getString("OFF_LENGTH_VALUE", ""));
    }

    @Test
    public void smsRowOpensAccessDialogOrSmsDialog() {
        // Without the listener setting, the SMS row gives the access dialog instead of the SMS
        // settings.
        assertTrue(click(start(), R.id.lay_sms_icoming) instanceof SettingsNotificationAcessDialog);

        grantNotificationAccess();
        Dialog dialog = click(start(), R.id.lay_sms_icoming);
        assertTrue(dialog instanceof SettingsSMSDialog);
        // With access, SettingsSMSDialog opens with its times bar at the default of 2.
        assertEquals(2, ((SeekBar) dialog.findViewById(R.id.times_seekbar)).getProgress());
        ((SeekBar) dialog.findViewById(R.id.times_seekbar)).setProgress(6);
        clickAndIdle(dialog, R.id.bt_save);
        // Saving 6 stores it under OFF_LENGTH_VALUE_TIME, while the untouched ON_LENGTH_VALUE_SMS
        // stays 500.
        assertEquals("6", prefs.getString("OFF_LENGTH_VALUE_TIME", ""));
        assertEquals("500", prefs.getString("ON_LENGTH_VALUE_SMS", ""));
    }

    @Test
    public void accessDialogAllowOpensNotificationAccessSettings() {
        // Without notification access, the other-apps row opens the access dialog.
        Dialog dialog = click(start(), R.id.lay_flash_on_otherapps);
        clickAndIdle(dialog, R.id.tx_allow);
        assertFalse(dialog.isShowing());
        // getNextStartedActivity removes the intent it returns, so the null after Cancel reflects
        // only starts made since.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        dialog = click(start(), R.id.lay_flash_on_otherapps);
        clickAndIdle(dialog, R.id.tx_cancel);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherAppsRowOpensAllAppsScreenWithAccess() {
        grantNotificationAccess();
        MainActivity activity = start();
        click(activity, R.id.lay_flash_on_otherapps);
        // With access, the row starts AllAppsActivity and finishes the main screen.
        assertEquals(AllAppsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsRowOpensStoreCollection() {
        click(start(), R.id.lay_moreapps);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the store prefix of the URL is checked, not the collection name after it.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/collection/"));
    }

    @Test
    public void rateOpensStoreAppOrFallsBackToWeb() {
        String store = "market://details?id=" + app.getPackageName();
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Robolectric does not check by default whether an intent resolves, so the market URI is
        // started even with no handler.
        shadowOf(start()).clickMenuItem(R.id.action_moreapps);
        assertEquals(store, shadowOf(app).getNextStartedActivity().getDataString());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Browser";
        // Only the web URL gets a handler. Once checkActivities is on, starting the unresolved
        // market intent throws, and the activity must fall back to the web URL.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        shadowOf(start()).clickMenuItem(R.id.action_moreapps);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsStoreLink() {
        // Sharing must send plain text with the app's subject and the store details link for this
        // package.
        shadowOf(start()).clickMenuItem(R.id.action_shreapp);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("Flash On Call/SMS", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksBeforeExitAndNoStays() {
        MainActivity activity = start();
        // Back must show an Exit confirmation rather than finish at once.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        assertEquals("Are you sure you want to Exit ?", shadowOf(dialog).getMessage().toString());
        // The negative button must close the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
