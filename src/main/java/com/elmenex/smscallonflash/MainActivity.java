/*
 * Main settings screen that turns flash alerts for incoming calls, SMS and outgoing calls on and
 * off, and opens the dialog that sets each one's timings. Each switch writes its boolean flag to
 * the default SharedPreferences, and onCreate reads those flags back to restore the switches. The
 * SMS switch, the SMS settings row and the other-apps row all require this app to be an enabled
 * notification listener; without it they show the access dialog instead. On each start, onCreate
 * also seeds any missing timing values. Pressing back loads an interstitial ad and asks the user
 * to confirm exit.
 */
package com.elmenex.smscallonflash;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.InterstitialAd;
import com.elmenex.smscallonflash.activitys.AllAppsActivity;
import com.elmenex.smscallonflash.comman.FaceBokkAds;
import com.elmenex.smscallonflash.dialogs.SettingsCallDialog;
import com.elmenex.smscallonflash.dialogs.SettingsNotificationAcessDialog;
import com.elmenex.smscallonflash.dialogs.SettingsOutgoingCallDialog;
import com.elmenex.smscallonflash.dialogs.SettingsSMSDialog;
import com.elmenex.smscallonflash.runtimepermissions.AppData;
import com.elmenex.smscallonflash.runtimepermissions.Utilites;

/**
 * Acts as its own click listener for the settings rows and its own change listener for the three
 * switches, so onClick and onCheckedChanged tell the sources apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat sw_call_on_off, sw_sams_on_off, sw_call_outgoing_on_off;
    private Toolbar mToolbar;
    /**
     * prefs and editor are shared by onCreate, selectDefaultValues and onCheckedChanged; the
     * single editor is reused, and each commit writes the pending changes synchronously.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private LinearLayout lay_call_incoming, lay_sms_icoming, lay_call_outgoing;
    private LinearLayout lay_flash_on_otherapps, lay_moreapps;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside one try block, so an exception at any step skips every later step
        // and is only printed; fields assigned after the failing step stay null.
        try {
            setContentView(R.layout.activity_main);


            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            editor = prefs.edit();

            // Asks for storage permission only on API 23 (M) or later, and only while AppData
            // reports that permission is not yet held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppData.getInstance().isPermission()) {
                Utilites.isStoragePermissionGranted(MainActivity.this);
            }

            mToolbar = findViewById(R.id.toolbar);
            mToolbar.setTitle("Flash On Call/SMS ");
            setSupportActionBar(mToolbar);

            lay_call_incoming = findViewById(R.id.lay_call_incoming);
            lay_call_incoming.setOnClickListener(this);

            lay_sms_icoming = findViewById(R.id.lay_sms_icoming);
            lay_sms_icoming.setOnClickListener(this);


            sw_call_on_off = findViewById(R.id.sw_call_on_off);
            sw_sams_on_off = findViewById(R.id.sw_sams_on_off);


            sw_call_outgoing_on_off = findViewById(R.id.sw_call_outgoing_on_off);
            lay_call_outgoing = findViewById(R.id.lay_call_outgoing);
            lay_call_outgoing.setOnClickListener(this);


            lay_flash_on_otherapps = findViewById(R.id.lay_flash_on_otherapps);
            lay_flash_on_otherapps.setOnClickListener(this);

            lay_moreapps = findViewById(R.id.lay_moreapps);
            lay_moreapps.setOnClickListener(this);


            if (prefs.getBoolean("SW_CALL_OFF_ON", false)) {
                editor.putBoolean("SW_CALL_OFF_ON", true);
                editor.commit();
                sw_call_on_off.setChecked(true);
            }

            if (prefs.getBoolean("SW_SMS_OFF_ON", false)) {
                editor.putBoolean("SW_SMS_OFF_ON", true);
                editor.commit();
                sw_sams_on_off.setChecked(true);
            }


            if (prefs.getBoolean("SW_OUTGOING_OFF_ON", false)) {
                editor.putBoolean("SW_OUTGOING_OFF_ON", true);
                editor.commit();
                sw_call_outgoing_on_off.setChecked(true);
            }

            sw_call_on_off.setOnCheckedChangeListener(this);
            sw_sams_on_off.setOnCheckedChangeListener(this);
            sw_call_outgoing_on_off.setOnCheckedChangeListener(this);

            // Runs on every start but writes only keys whose stored string reads as empty; a key
            // never written returns the "" default and so gets seeded.
            selectDefaultValues();

            LinearLayout adContainer = findViewById(R.id.banner_container);
            // The banner ad is loaded into banner_container as the last setup step.
            FaceBokkAds.adsFaceBookMethodBanner(adContainer, MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Stores default flash timings for any value not yet set
    private void selectDefaultValues() {
        try {
            // The values are stored as strings, not numbers, so any reader must parse them.
            // Example: on first launch ON_LENGTH_VALUE is absent, getString returns "", and "500"
            // is committed.
            if (prefs.getString("ON_LENGTH_VALUE", "") == null || prefs.getString("ON_LENGTH_VALUE", "") == "") {
                editor.putString("ON_LENGTH_VALUE", String.valueOf(500));
                editor.commit();
            }
            if (prefs.getString("OFF_LENGTH_VALUE", "") == null || prefs.getString("OFF_LENGTH_VALUE", "") == "") {
                editor.putString("OFF_LENGTH_VALUE", String.valueOf(500));
                editor.commit();
            }
            if (prefs.getString("TIMES_VALUE", "") == null || prefs.getString("TIMES_VALUE", "") == "") {
                editor.putString("TIMES_VALUE", String.valueOf(3));
                editor.commit();
            }

            if (prefs.getString("ON_LENGTH_VALUE_SMS", "") == null || prefs.getString("ON_LENGTH_VALUE_SMS", "") == "") {
                editor.putString("ON_LENGTH_VALUE_SMS", String.valueOf(500));
                editor.commit();
            }
            if (prefs.getString("OFF_LENGTH_VALUE_SMS", "") == null || prefs.getString("OFF_LENGTH_VALUE_SMS", "") == "") {
                editor.putString("OFF_LENGTH_VALUE_SMS", String.valueOf(500));
                editor.commit();
            }
            // The SMS group has no TIMES_VALUE_SMS key; its third value is OFF_LENGTH_VALUE_TIME,
            // seeded as "2", while the call and outgoing groups seed a times value of "3".
            if (prefs.getString("OFF_LENGTH_VALUE_TIME", "") == null || prefs.getString("OFF_LENGTH_VALUE_TIME", "") == "") {
                editor.putString("OFF_LENGTH_VALUE_TIME", String.valueOf(2));
                editor.commit();
            }


            if (prefs.getString("ON_LENGTH_VALUE_OUTGOING", "") == null || prefs.getString("ON_LENGTH_VALUE_OUTGOING", "") == "") {
                editor.putString("ON_LENGTH_VALUE_OUTGOING", String.valueOf(500));
                editor.commit();
            }

            if (prefs.getString("OFF_LENGTH_VALUE_OUTGOING", "") == null || prefs.getString("OFF_LENGTH_VALUE_OUTGOING", "") == "") {
                editor.putString("OFF_LENGTH_VALUE_OUTGOING", String.valueOf(500));
                editor.commit();
            }

            if (prefs.getString("TIMES_VALUE_OUTGOING", "") == null || prefs.getString("TIMES_VALUE_OUTGOING", "") == "") {
                editor.putString("TIMES_VALUE_OUTGOING", String.valueOf(3));
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Routes each row click by view id; the ids must match those set as click targets in
        // onCreate, and any other id does nothing.
        switch (view.getId()) {
            case R.id.lay_call_incoming:
                new SettingsCallDialog(MainActivity.this).show();
                break;

            case R.id.lay_sms_icoming:
                // SMS settings need notification listener access. Without it, the access dialog
                // opens in place of SettingsSMSDialog.
                if (!isNotificationServiceRunning()) {
                    buildNotificationServiceAlertDialog();
                } else {
                    new SettingsSMSDialog(MainActivity.this).show();
                }
                break;

            case R.id.lay_call_outgoing:
                new SettingsOutgoingCallDialog(MainActivity.this).show();
                break;

            case R.id.lay_flash_on_otherapps:
                if (!isNotificationServiceRunning()) {
                    buildNotificationServiceAlertDialog();
                } else {
                    startActivity(new Intent(MainActivity.this, AllAppsActivity.class));
                    // finish() closes this screen after AllAppsActivity starts, so it is not left
                    // on the back stack beneath it.
                    finish();
                }
                break;

            case R.id.lay_moreapps:
                // Opens a fixed store collection link with ACTION_VIEW, without the
                // ActivityNotFoundException fallback that onOptionsItemSelected uses.
                Uri uri = Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igM9ChkKEzU3OTY2OTk0MzYyODU1Nzk3NDEQCBgDEh4KGGNvbS5yZWRkeWFwcHMuc2FtcGxlZGVtbxABGAMYAQ%3D%3D:S:ANO1ljI81PY&gsr=CkCKAz0KGQoTNTc5NjY5OTQzNjI4NTU3OTc0MRAIGAMSHgoYY29tLnJlZGR5YXBwcy5zYW1wbGVkZW1vEAEYAxgB:S:ANO1ljL4Px0&hl=en");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }

    // True when this app is among the enabled notification listeners
    private boolean isNotificationServiceRunning() {
        ContentResolver contentResolver = getContentResolver();
        // The secure setting holds the enabled listener components as one string, or null when
        // none are enabled, so the null check must come before contains.
        String enabledNotificationListeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");
        String packageName = getPackageName();
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Tries the market: scheme first. If no app handles it, ActivityNotFoundException switches
        // to the web store page for the same package id.
        if (id == R.id.action_moreapps) {
            String packageName = this.getPackageName();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }
            return true;
        } else if (id == R.id.action_shreapp) {
            // Any exception from sharing is swallowed, and the item is still reported as handled.
            try {
                shareApp();
            } catch (Exception e) {
            }
            return true;
        }


        // Menu items other than the two handled above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            switch (compoundButton.getId()) {
                case R.id.sw_call_on_off:

                    if (isChecked) {
                        editor.putBoolean("SW_CALL_OFF_ON", true);
                    } else {
                        editor.putBoolean("SW_CALL_OFF_ON", false);
                    }
                    // commit() writes synchronously on the UI thread, so the flag is stored before
                    // the listener returns.
                    editor.commit();
                    break;
                case R.id.sw_sams_on_off:
                    if (isChecked) {
                        if (!isNotificationServiceRunning()) {
                            buildNotificationServiceAlertDialog();
                            // The SMS flag is stored as true only while this app is an enabled
                            // notification listener. Otherwise the access dialog is shown, false
                            // is stored and the switch goes back off to match.
                            editor.putBoolean("SW_SMS_OFF_ON", false);
                            compoundButton.setChecked(false);
                        } else {
                            editor.putBoolean("SW_SMS_OFF_ON", true);
                        }
                    } else {
                        editor.putBoolean("SW_SMS_OFF_ON", false);
                    }
                    editor.commit();
                    break;

                case R.id.sw_call_outgoing_on_off:

                    if (isChecked) {
                        editor.putBoolean("SW_OUTGOING_OFF_ON", true);
                    } else {
                        editor.putBoolean("SW_OUTGOING_OFF_ON", false);
                    }
                    editor.commit();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only passes to super; setIntent is not called, so getIntent() still returns the intent
        // that started the activity.
        super.onNewIntent(intent);

    }

    /**
     * Any exception from creating or showing the access dialog is printed rather than thrown, so
     * onClick and onCheckedChanged go on with their own steps.
     */
    private void buildNotificationServiceAlertDialog() {
        try {
            new SettingsNotificationAcessDialog(MainActivity.this).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a plain-text share with the app name as subject and a store page link built from this
     * package id as body; a failure, including no app to handle it, is silently ignored.
     */
    private void shareApp() {
        try {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            String subject = "Flash On Call/SMS";

            String body = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is created only when back is pressed. It is kept in a field so
        // onDestroy can release it; one from an earlier press is released here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // A new interstitial is requested through FaceBokkAds on each back press, and the returned
        // instance is the one onDestroy releases.
        interstitialAd = FaceBokkAds.adsInstailAdsMethod(MainActivity.this);
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);
        alert.setTitle("Exit");
        alert.setMessage("Are you sure you want to Exit ?");
        // Not cancelable: back or a tap outside cannot dismiss it, so the user must choose Yes or
        // No.
        alert.setCancelable(false);

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes ends the whole process with status 0.
                System.exit(0);
                finish();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // No only closes the dialog and leaves the activity running.
                dialog.cancel();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Releases the interstitial from the latest back press. The catch covers the case where back
     * was never pressed and the field is still null, so super.onDestroy always runs.
     */
    protected void onDestroy() {
        try {
            interstitialAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
