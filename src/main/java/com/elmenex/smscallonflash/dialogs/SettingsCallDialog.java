/*
 * A dialog that edits three flash settings for incoming calls, stored as strings in default shared
 * preferences. "ON_LENGTH_VALUE" and "OFF_LENGTH_VALUE" are in milliseconds on bars from 0 to
 * 1500, and "TIMES_VALUE" is a count on a bar from 0 to 10. onCreate loads each value onto its bar
 * and label, writing a default of 500, 500 or 3 when none is stored, then attaches listeners that
 * copy each bar move into a matching int field. Save writes the moved values, or the stored ones
 * for bars left alone, and closes the dialog. Cancel closes without writing, but defaults written
 * in onCreate remain.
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

public class SettingsCallDialog extends Dialog implements View.OnClickListener {

    private TextView onlength_count, offlength_count,times_count, call_setting_title, tx_cancel, tx_save_call;
    private SeekBar onlength_seekbar_call, offlength_seekbar_sms,seek_times;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private final Context context;
    /**
     * -1 marks a bar the user has not moved. SeekBar progress is never negative, so -1 cannot
     * clash with a real value.
     */
    private int  onLenghtdata = -1,  offLenghtdata = -1,timesdata = -1;

    public SettingsCallDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be called before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_dialog_call);

        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            editor = prefs.edit();

            tx_save_call = findViewById(R.id.tx_save_call);
            tx_cancel = findViewById(R.id.tx_cancel);
            tx_cancel.setOnClickListener(this);
            tx_save_call.setOnClickListener(this);

            call_setting_title = findViewById(R.id.call_setting_title);
            call_setting_title.setText(R.string.incoming_call);


            onlength_count = findViewById(R.id.onlength_count);
            offlength_count = findViewById(R.id.offlength_count);
            onlength_seekbar_call = findViewById(R.id.onlength_seekbar_call);
            offlength_seekbar_sms = findViewById(R.id.offlength_seekbar_sms);
            // Both length bars run from 0 to 1500 ms.
            onlength_seekbar_call.setMax(1500);
            offlength_seekbar_sms.setMax(1500);


            seek_times = findViewById(R.id.seek_times);
            times_count =  findViewById(R.id.times_count);
            // The repetition count runs from 0 to 10.
            seek_times.setMax(10);

            if (prefs.getString("ON_LENGTH_VALUE", "") != null & prefs.getString("ON_LENGTH_VALUE", "") != "") {
                // A stored value is parsed to set the bar, and the label shows the stored text
                // plus " ms". A stored string that is not an integer throws here, and the catch
                // below then skips the rest of setup, including attaching the listeners.
                onlength_seekbar_call.setProgress(Integer.valueOf(prefs.getString("ON_LENGTH_VALUE", "")));
                onlength_count.setText(prefs.getString("ON_LENGTH_VALUE", "") + " ms");
            } else {
                onlength_seekbar_call.setProgress(500);
                onlength_count.setText(String.valueOf(500) + " ms");
                // Saving the default right away means a later save with this bar untouched
                // rewrites "500" rather than an empty string.
                editor.putString("ON_LENGTH_VALUE", String.valueOf(500));
                editor.commit();

            }

            if (prefs.getString("OFF_LENGTH_VALUE", "") != null & prefs.getString("OFF_LENGTH_VALUE", "") != "") {
                offlength_seekbar_sms.setProgress(Integer.valueOf(prefs.getString("OFF_LENGTH_VALUE", "")));
                offlength_count.setText(prefs.getString("OFF_LENGTH_VALUE", "") + " ms");
            } else {
                offlength_seekbar_sms.setProgress(500);
                offlength_count.setText(String.valueOf(500) + " ms");
                editor.putString("OFF_LENGTH_VALUE", String.valueOf(500));
                editor.commit();
            }

            if (prefs.getString("TIMES_VALUE", "") != null & prefs.getString("TIMES_VALUE", "") != "") {
                seek_times.setProgress(Integer.valueOf(prefs.getString("TIMES_VALUE", "")));
                // This label shows a plain count, without the " ms" suffix the two length labels
                // use.
                times_count.setText(prefs.getString("TIMES_VALUE", ""));
            } else {
                // The repetition count defaults to 3, and that value is stored immediately just
                // like the length defaults.
                seek_times.setProgress(3);
                times_count.setText(String.valueOf(3));
                editor.putString("TIMES_VALUE", String.valueOf(3));
                editor.commit();
            }

            // Listeners are attached after the initial setProgress calls, so loaded values never
            // reach the *data fields. Those fields stay -1 until the user moves a bar.
            seek_times.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is not checked, so any progress change after this point counts as
                    // an edit to be saved.
                    timesdata = progress;
                    times_count.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            onlength_seekbar_call.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Keeps the label in step with the bar while it moves; nothing is stored until
                    // save.
                    onLenghtdata = progress;
                    onlength_count.setText(String.valueOf(onLenghtdata) + " ms");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            offlength_seekbar_sms.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same pattern as the on-length bar, feeding offLenghtdata for the
                    // OFF_LENGTH_VALUE key.
                    offLenghtdata = progress;
                    offlength_count.setText(String.valueOf(offLenghtdata) + " ms");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tx_cancel) {
                // Closes without writing any values moved since the dialog opened.
                dismiss();
        } else if (id == R.id.tx_save_call) {
                try {
                    // A field at -1 is taken as untouched, so the stored value is rewritten
                    // unchanged. A bar moved to 0 saves 0.
                    if (onLenghtdata != -1) {
                        editor.putString("ON_LENGTH_VALUE", String.valueOf(onLenghtdata));
                    } else {
                        // Example: with the on bar untouched, the stored "500" is put back as
                        // "500"; a bar moved to 750 saves "750" instead.
                        editor.putString("ON_LENGTH_VALUE", prefs.getString("ON_LENGTH_VALUE", ""));
                    }

                    if (offLenghtdata != -1) {
                        editor.putString("OFF_LENGTH_VALUE", String.valueOf(offLenghtdata));
                    } else {
                        editor.putString("OFF_LENGTH_VALUE", prefs.getString("OFF_LENGTH_VALUE", ""));
                    }

                    if (timesdata != -1) {
                        editor.putString("TIMES_VALUE", String.valueOf(timesdata));
                    } else {
                        editor.putString("TIMES_VALUE", prefs.getString("TIMES_VALUE", ""));
                    }


                    // A single commit writes all three keys. dismiss runs only after it, so an
                    // exception during saving skips the close and leaves the dialog open.
                    editor.commit();
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

}
