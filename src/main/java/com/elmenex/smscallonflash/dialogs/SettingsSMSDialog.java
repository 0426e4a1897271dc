/*
 * Lets the user set the SMS flash values, an on and an off length in milliseconds plus a repeat
 * count, stored as strings in the default SharedPreferences under ON_LENGTH_VALUE_SMS,
 * OFF_LENGTH_VALUE_SMS and OFF_LENGTH_VALUE_TIME. onCreate sizes the bars, wires the buttons,
 * loads each key into its bar and label or commits a default, and then attaches listeners. Save
 * commits moved values and keeps unmoved ones, while cancel just dismisses. The flow matches the
 * outgoing-call dialog, but this dialog uses its own keys and a repeat default of 2.
 */
package com.elmenex.smscallonflash.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elmenex.smscallonflash.R;

public class SettingsSMSDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Held only so onCreate can open the default SharedPreferences for this context.
	 */
	private final Context context;
	private TextView sms_onlength_count, offlength_count_sms, times_count;
	private TextView bt_cancel, bt_save;
	private SeekBar onlength_seekbar_sms, offlength_seekbar_sms;
	private SeekBar times_seekbar;
	/**
	 * timesdata holds the repeat count. All three stay -1 until their bar is moved, and on save -1
	 * means "keep the stored value".
	 */
	private int onLenghtdata = -1, timesdata = -1, offLenghtdata = -1;
	private SharedPreferences prefs;
	/**
	 * Made in onCreate and reused by both the default writes and save. onClick therefore assumes
	 * onCreate has already run.
	 */
	private SharedPreferences.Editor editor;

	public SettingsSMSDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls cannot swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_sms_dialog);

		// A failure anywhere in this block, such as a stored value Integer.valueOf cannot parse,
		// prints the trace and skips every later step, including the listener registrations.
		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			editor = prefs.edit();

			onlength_seekbar_sms = findViewById(R.id.onlength_seekbar_sms);
			sms_onlength_count = findViewById(R.id.sms_onlength_count);
			// Each length bar runs 0 to 1500, shown with an " ms" suffix.
			onlength_seekbar_sms.setMax(1500);

			offlength_seekbar_sms = findViewById(R.id.offlength_seekbar_sms);
			offlength_count_sms = findViewById(R.id.offlength_count_sms);
			offlength_seekbar_sms.setMax(1500);

			times_seekbar = findViewById(R.id.times_seekbar);
			times_count = findViewById(R.id.times_count);
			// The repeat bar runs 0 to 10, and its label has no unit.
			times_seekbar.setMax(10);

			bt_cancel = findViewById(R.id.bt_cancel);
			bt_save = findViewById(R.id.bt_save);

			// The buttons get their listener before the stored values are parsed, so they still
			// work if parsing throws below.
			bt_save.setOnClickListener(this);
			bt_cancel.setOnClickListener(this);

			// With "300" stored, the bar moves to 300 and the label reads "300 ms". With the key
			// empty, 500 is shown and committed immediately, so the default stays stored even
			// after cancel.
			if (prefs.getString("ON_LENGTH_VALUE_SMS", "") != null
					&& prefs.getString("ON_LENGTH_VALUE_SMS", "") != "") {
				onlength_seekbar_sms.setProgress(Integer.valueOf(prefs
						.getString("ON_LENGTH_VALUE_SMS", "")));

				sms_onlength_count.setText(prefs.getString(
						"ON_LENGTH_VALUE_SMS", "") + " ms");
			} else {

				onlength_seekbar_sms
						.setProgress(500);
				sms_onlength_count.setText(String.valueOf(500) + " ms");

				editor.putString("ON_LENGTH_VALUE_SMS",
						String.valueOf(500));
				editor.commit();
			}

			if (prefs.getString("OFF_LENGTH_VALUE_SMS", "") != null
					&& prefs.getString("OFF_LENGTH_VALUE_SMS", "") != "") {
				offlength_seekbar_sms.setProgress(Integer.valueOf(prefs
						.getString("OFF_LENGTH_VALUE_SMS", "")));

				offlength_count_sms.setText(prefs.getString(
						"OFF_LENGTH_VALUE_SMS", "") + " ms");
			} else {
				offlength_seekbar_sms
						.setProgress(500);
				offlength_count_sms.setText(String.valueOf(500) + " ms");

				editor.putString("OFF_LENGTH_VALUE_SMS",
						String.valueOf(500));

				editor.commit();
			}

			// The repeat count is kept under OFF_LENGTH_VALUE_TIME, and its label shows the stored
			// string without a unit.
			if (prefs.getString("OFF_LENGTH_VALUE_TIME", "") != null
					&& prefs.getString("OFF_LENGTH_VALUE_TIME", "") != "") {
				times_seekbar.setProgress(Integer.valueOf(prefs
						.getString("OFF_LENGTH_VALUE_TIME", "")));

				times_count.setText(prefs.getString(
						"OFF_LENGTH_VALUE_TIME", ""));

			} else {

				// 2 is the SMS repeat default, committed at once like the length defaults.
				times_seekbar
						.setProgress(2);
				times_count.setText(String.valueOf(2));

				editor.putString("OFF_LENGTH_VALUE_TIME",
						String.valueOf(2));
				editor.commit();
			}

			// The listeners are registered after the initial setProgress calls. Loading stored
			// values does not trigger them, so the fields remain -1 until the user drags.
			onlength_seekbar_sms
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						// fromUser is not checked, so every progress change sets the field and
						// refreshes the label.
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							onLenghtdata = progress;
							sms_onlength_count.setText(String
									.valueOf(onLenghtdata) + " ms");
						}
					});

			offlength_seekbar_sms
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							offLenghtdata = progress;
							offlength_count_sms.setText(String
									.valueOf(offLenghtdata) + " ms");

						}
					});

			times_seekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							timesdata = progress;
							times_count.setText(String.valueOf(progress));
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the two buttons registered in onCreate route clicks here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			dismiss();
			break;

		case R.id.bt_save:

			try {

				// A -1 means the bar was never moved, so the current stored string is rewritten.
				// Dragging a bar to 0 saves 0.
				if (onLenghtdata != -1) {
					editor.putString("ON_LENGTH_VALUE_SMS",
							String.valueOf(onLenghtdata));
				} else {
					// Putting back the current stored string leaves this key as it was when the
					// bar was untouched.
					editor.putString("ON_LENGTH_VALUE_SMS",
							prefs.getString("ON_LENGTH_VALUE_SMS", ""));
				}

				if (offLenghtdata != -1) {
					editor.putString("OFF_LENGTH_VALUE_SMS",
							String.valueOf(offLenghtdata));
				} else {
					editor.putString("OFF_LENGTH_VALUE_SMS",
							prefs.getString("OFF_LENGTH_VALUE_SMS", ""));
				}

				if (timesdata != -1) {
					editor.putString("OFF_LENGTH_VALUE_TIME",
							String.valueOf(timesdata));
				} else {
					editor.putString("OFF_LENGTH_VALUE_TIME",
							prefs.getString("OFF_LENGTH_VALUE_TIME", ""));
				}

				// All three puts land in one synchronous commit, and the dialog closes only after
				// it. If any step throws, the trace is printed and the dialog remains shown.
				editor.commit();
				dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
