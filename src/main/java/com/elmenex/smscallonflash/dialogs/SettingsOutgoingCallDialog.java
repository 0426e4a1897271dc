/*
 * Lets the user set three outgoing-call flash values: an on length and an off length in
 * milliseconds, plus a repeat count, all kept as strings in the default SharedPreferences.
 * onCreate fills each bar and label from its stored key, or commits a default when the key is
 * empty, and only then attaches listeners that copy drags into the int fields. Save puts the moved
 * values, or the stored ones, and commits them in one batch, while cancel only dismisses.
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

public class SettingsOutgoingCallDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Kept from the constructor because onCreate needs it to open the default SharedPreferences.
	 */
	private final Context context;
	private TextView call_setting_title,offlength_count,onlength_count,times_count;
	private TextView tx_cancel,tx_save_call;
	private SeekBar onlength_seekbar_call,offlength_seekbar_sms;
	private SeekBar seek_times;
	/**
	 * Each field stays -1 until a listener sets it from its bar; on save, -1 means "keep the stored
	 * value".
	 */
	private int onLenghtdata=-1, offLenghtdata=-1,timesdata=-1;
	/**
	 * Created once in onCreate and shared by the default-writing branches and the save path, so
	 * onClick depends on onCreate having run first.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	public SettingsOutgoingCallDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_dialog_call);

		// One try covers all setup. If anything throws, for example Integer.valueOf on a stored
		// string that is not a number, the trace is printed and the remaining steps, including
		// listener setup, are skipped.
		try {
			prefs= PreferenceManager.getDefaultSharedPreferences(context);
			editor=prefs.edit();

			tx_save_call=findViewById(R.id.tx_save_call);
			tx_cancel=findViewById(R.id.tx_cancel);
			call_setting_title=findViewById(R.id.call_setting_title);

			call_setting_title.setText(R.string.tx_ougoing);
			// The buttons are wired before any stored value is parsed, so cancel and save still
			// respond if loading throws further down.
			tx_cancel.setOnClickListener(this);
			tx_save_call.setOnClickListener(this);

			onlength_count=findViewById(R.id.onlength_count);
			offlength_count=findViewById(R.id.offlength_count);

			offlength_seekbar_sms=findViewById(R.id.offlength_seekbar_sms);
			onlength_seekbar_call=findViewById(R.id.onlength_seekbar_call);

			// Both length bars span 0 to 1500, which the labels show as milliseconds.
			onlength_seekbar_call.setMax(1500);
			offlength_seekbar_sms.setMax(1500);

			seek_times=findViewById(R.id.seek_times);
			times_count=findViewById(R.id.times_count);
			// The repeat bar spans 0 to 10, and its label shows a bare number with no unit.
			seek_times.setMax(10);

			// A stored string such as "800" moves the bar to 800 and is shown as "800 ms".
			// Otherwise the default 500 is shown and committed at once, so it persists even if the
			// dialog is then cancelled.
			if(prefs.getString("ON_LENGTH_VALUE_OUTGOING", "")!= null && prefs.getString("ON_LENGTH_VALUE_OUTGOING", "")!= "")
			{ 
				onlength_seekbar_call.setProgress(Integer.valueOf(prefs.getString("ON_LENGTH_VALUE_OUTGOING", "")));
				onlength_count.setText(prefs.getString("ON_LENGTH_VALUE_OUTGOING", "")+" ms");
			}else{
				onlength_seekbar_call.setProgress(500);
				onlength_count.setText(String.valueOf(500)+" ms");
				editor.putString("ON_LENGTH_VALUE_OUTGOING",String.valueOf(500));
				editor.commit();
			}

			if(prefs.getString("OFF_LENGTH_VALUE_OUTGOING", "")!= null && prefs.getString("OFF_LENGTH_VALUE_OUTGOING", "")!= "")
			{		
				offlength_seekbar_sms.setProgress(Integer.valueOf(prefs.getString("OFF_LENGTH_VALUE_OUTGOING", "")));
				offlength_count.setText(prefs.getString("OFF_LENGTH_VALUE_OUTGOING", "")+" ms");
			}else{
				offlength_seekbar_sms.setProgress(500);
				offlength_count.setText(String.valueOf(500)+" ms");
				editor.putString("OFF_LENGTH_VALUE_OUTGOING", String.valueOf(500));
				editor.commit();
			}

			if(prefs.getString("TIMES_VALUE_OUTGOING", "")!= null && prefs.getString("TIMES_VALUE_OUTGOING", "")!= "")
			{ 
				seek_times.setProgress(Integer.valueOf(prefs.getString("TIMES_VALUE_OUTGOING", "")));
				times_count.setText(prefs.getString("TIMES_VALUE_OUTGOING", ""));
			}else{
				// The outgoing repeat default is 3, committed under TIMES_VALUE_OUTGOING.
				seek_times.setProgress(3);
				times_count.setText(String.valueOf(3));
				editor.putString("TIMES_VALUE_OUTGOING",String.valueOf(3));
				editor.commit();	
			}

			// The listeners are attached only after the initial setProgress calls. Loading stored
			// values therefore does not fire them, and the fields stay -1 until the user drags a
			// bar.
			seek_times.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {	}	
				public void onStartTrackingTouch(SeekBar seekBar) {}

				// fromUser is ignored, so any progress change updates the field and the label.
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					timesdata=progress;
					times_count.setText(String.valueOf(progress));  
				}
			});

			onlength_seekbar_call.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {	}	
				public void onStartTrackingTouch(SeekBar seekBar) {}

				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					onLenghtdata = progress;
					onlength_count.setText(String.valueOf(onLenghtdata)+" ms");	    	   
				}
			});

			offlength_seekbar_sms.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {	}	
				public void onStartTrackingTouch(SeekBar seekBar) {}

				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					offLenghtdata = progress;
					offlength_count.setText(String.valueOf(offLenghtdata)+" ms");  	
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the cancel and save views have this dialog as their click listener, so any other id
	 * falls to default.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tx_cancel:
			dismiss();
			break;

		case R.id.tx_save_call:

			try {
				// A -1 means this bar was not moved, so the stored string is written back
				// unchanged. A bar dragged to 0 saves 0.
				if(onLenghtdata!=-1)
				{
					editor.putString("ON_LENGTH_VALUE_OUTGOING",String.valueOf(onLenghtdata));
				}else{
					// Rewriting the stored string keeps the key unchanged when this bar was left
					// alone.
					editor.putString("ON_LENGTH_VALUE_OUTGOING", prefs.getString("ON_LENGTH_VALUE_OUTGOING", ""));
				}

				if(offLenghtdata!=-1)
				{
					editor.putString("OFF_LENGTH_VALUE_OUTGOING", String.valueOf(offLenghtdata));
				}else{
					editor.putString("OFF_LENGTH_VALUE_OUTGOING", prefs.getString("OFF_LENGTH_VALUE_OUTGOING", ""));
				}

				if(timesdata!=-1)
				{
					editor.putString("TIMES_VALUE_OUTGOING", String.valueOf(timesdata));
				}else{
					editor.putString("TIMES_VALUE_OUTGOING", prefs.getString("TIMES_VALUE_OUTGOING", ""));
				}
				// The three puts are written together in one synchronous commit, and dismiss
				// follows only after it. If a step throws, the trace is printed and the dialog
				// stays open.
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
