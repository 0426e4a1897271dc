/*
 * Lists the device's installed non-system apps as a one-column list of rows, each with an icon, a
 * label and a checkbox. The ticked package names are stored in default shared preferences under
 * "PAKAGE_NAME" in the List.toString form, e.g. "[com.a, com.b]". onCreate reads that string back
 * into multiselect_list before the list is built, onBindViewHolder ticks rows from that list, and
 * every checkbox change goes through multi_select, which flips the package's membership and
 * rewrites the whole string. A switch stores "OTEHRAPPS_OFF_ON" and shows or hides the list. The
 * activity registers itself on CustomRecyclerviewAdapterImp to supply row creation and binding.
 */
package com.elmenex.smscallonflash.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmenex.smscallonflash.MainActivity;
import com.elmenex.smscallonflash.R;
import com.elmenex.smscallonflash.comman.CircularImageView;
import com.elmenex.smscallonflash.comman.FaceBokkAds;
import com.elmenex.smscallonflash.model.AppList_vo;
import com.elmenex.smscallonflash.viewholder.MyviewHolder;
import com.elmenex.smscallonflash.viewholder.custom_recyclerView.CustomRecyclerviewAdapter;
import com.elmenex.smscallonflash.viewholder.custom_recyclerView.CustomRecyclerviewAdapterImp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllAppsActivity extends AppCompatActivity implements CustomRecyclerviewAdapter, CompoundButton.OnCheckedChangeListener {

    private RecyclerView recy_view;
    private CustomRecyclerviewAdapterImp customRecyclerviewAdapterImp;
    private View convertView;
    private CircularImageView img_app_icon;
    private TextView tx_app_title;
    private CheckBox rd_seleted;
    /**
     * Filled once in onCreate. Row positions index into it, so its order fixes which package each
     * row, and each multi_select(position) call, refers to.
     */
    private List<AppList_vo> installedApps;
    private SwitchCompat otherapps_on_off;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Package names currently ticked. multi_select adds a name only when it is absent, so a toggle
     * never creates a duplicate.
     */
    private ArrayList<String> multiselect_list;

    /**
     * Registered in onCreate for local broadcasts with action "Msg" and unregistered in onDestroy.
     * It reads the "title" and "text" extras of each broadcast it receives.
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String title = intent.getStringExtra("title");
                String text = intent.getStringExtra("text");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_apps_activity);

        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(onNotice, new IntentFilter("Msg"));

            multiselect_list = new ArrayList<>();
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            editor = prefs.edit();
            // Starts from the saved selection, so the next toggle saves the full set, including
            // saved apps whose rows were never shown.
            String saved = prefs.getString("PAKAGE_NAME", "").replace("[", "").replace("]", "");
            // An empty saved string, meaning nothing stored yet or "[]" after stripping, is
            // skipped, because "".split(", ") would yield one empty entry.
            if (!saved.isEmpty()) {
                // Example: "[com.a, com.b]" is stripped to "com.a, com.b" and split into com.a and
                // com.b. The ", " separator matches List.toString, which multi_select uses when
                // saving.
                multiselect_list.addAll(Arrays.asList(saved.split(", ")));
            }

            // Must run before the adapter is built, since the size of this list is the item count.
            installedApps = getInstalledApps();


            recy_view = findViewById(R.id.recy_view);
            otherapps_on_off = findViewById(R.id.otherapps_on_off);
            otherapps_on_off.setOnCheckedChangeListener(this);
            customRecyclerviewAdapterImp = new CustomRecyclerviewAdapterImp(AllAppsActivity.this, installedApps.size());

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            recy_view.setLayoutManager(gridLayoutManager);

            // Setting this activity as the callback routes row creation and binding to
            // onCreateViewHolder and onBindViewHolder below; it is set before the list is
            // attached.
            customRecyclerviewAdapterImp.customRecyclerviewAdapter = this;
            recy_view.setAdapter(customRecyclerviewAdapterImp);
            customRecyclerviewAdapterImp.setProducts(installedApps.size());

            // The switch's listener is already attached, so setChecked(true) also runs
            // onCheckedChanged, which stores true again and shows the list. When nothing is
            // stored, the default is off and the list is hidden.
            if (prefs.getBoolean("OTEHRAPPS_OFF_ON", false)) {
                editor.putBoolean("OTEHRAPPS_OFF_ON", true);
                editor.commit();
                otherapps_on_off.setChecked(true);
                recy_view.setVisibility(View.VISIBLE);
            } else {
                recy_view.setVisibility(View.GONE);
            }

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Notification Settings");
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

            // The back arrow starts MainActivity and finishes this activity rather than only
            // popping back.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AllAppsActivity.this, MainActivity.class);
                    startActivity(intent);
                    AllAppsActivity.this.finish();

                }
            });

            LinearLayout adContainer = findViewById(R.id.banner_container);
            // The banner is added into banner_container; any failure there is handled inside the
            // helper.
            FaceBokkAds.adsFaceBookMethodBanner(adContainer, AllAppsActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.allapps_row, parent, false);

        return new MyviewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // The row being bound is the holder's own, not the one created last.
            img_app_icon = holder.itemView.findViewById(R.id.img_app_icon);
            tx_app_title = holder.itemView.findViewById(R.id.tx_app_title);
            rd_seleted = holder.itemView.findViewById(R.id.rd_seleted);
            // A recycled row keeps neither the old row's listener nor its tick.
            rd_seleted.setOnCheckedChangeListener(null);
            rd_seleted.setChecked(false);

            // multiselect_list holds the saved selection, read once in onCreate and kept equal to
            // the string that multi_select saves.
            if (multiselect_list.contains(installedApps.get(position).getPakageName())) {
                rd_seleted.setChecked(true);
            }

            tx_app_title.setText(installedApps.get(position).getApp_name());
            img_app_icon.setImageDrawable(installedApps.get(position).getIcon());

            // The listener is attached only after the tick is restored, so restoring state never
            // calls multi_select. The captured position is the one at bind time.
            rd_seleted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isChecked is ignored. multi_select flips membership, which stays in step
                    // with the tick because every change to this checkbox passes through here.
                    multi_select(position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks PackageManager for all installed packages with no extra flags, keeps those without
     * FLAG_SYSTEM, and builds an AppList_vo from each one's label, icon and package name, with
     * false as the last argument. On an exception, the apps gathered so far are returned; the
     * result may be empty but is never null.
     */
    private List<AppList_vo> getInstalledApps() {
        List<AppList_vo> res = new ArrayList<AppList_vo>();
        try {

            List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                if (!isSystemPackage(p)) {
                    String appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                    Drawable icon = p.applicationInfo.loadIcon(getPackageManager());
                    res.add(new AppList_vo(appName, icon, p.packageName, false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return res;
    }

    /**
     * Tests the FLAG_SYSTEM bit (value 1). For example, flags 0x81 give 0x81 & 0x1 = 1, which is
     * nonzero, so the package is treated as a system app and left out.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


    /**
     * Removes the row's package name if present, otherwise appends it, then saves the whole list
     * as its toString form with a synchronous commit. Example: from [com.a], ticking com.b saves
     * "[com.a, com.b]", unticking com.a then saves "[com.b]", and unticking com.b saves "[]".
     */
    public void multi_select(int position){
        try {
            if (multiselect_list.contains(installedApps.get(position).getPakageName())) {
                multiselect_list.remove(installedApps.get(position).getPakageName());

            } else {

                multiselect_list.add(installedApps.get(position).getPakageName());
            }
            editor.putString("PAKAGE_NAME", multiselect_list.toString());
            editor.commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The id check limits this handler to the switch; the row checkboxes use their own
        // listeners set in onBindViewHolder.
        if (compoundButton.getId() == R.id.otherapps_on_off) {
                try {
                if (checked)
                {
                    editor.putBoolean("OTEHRAPPS_OFF_ON", true);
                    recy_view.setVisibility(View.VISIBLE);
                } else
                {
                    editor.putBoolean("OTEHRAPPS_OFF_ON", false);
                    recy_view.setVisibility(View.GONE);
                }
                editor.commit();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
        }

    }



    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        try {
            // Pairs with the registration in onCreate; it runs before super.onDestroy.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
