package com.elmenex.smscallonflash.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.elmenex.smscallonflash.R;

/**
 * Dialog telling that SMS flash and flash for other apps need notification access. Allow opens
 * the system's notification-access settings; both words close the dialog.
 */
public class SettingsNotificationAcessDialog extends Dialog implements View.OnClickListener {

    private final Context context;

    public SettingsNotificationAcessDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_access_dialog);

        findViewById(R.id.tx_allow).setOnClickListener(this);
        findViewById(R.id.tx_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tx_allow) {
            context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
        dismiss();
    }
}
