/*
 * Immutable holder for one installed app's label, icon, package name and selected flag, all set
 * once in the constructor.
 */
package com.elmenex.smscallonflash.model;

import android.graphics.drawable.Drawable;

/** One installed app in AllAppsActivity's list. */
public class AppList_vo {

    private final String app_name;
    private final Drawable icon;
    private final String pakageName;
    private final boolean selected;

    /**
     * No argument is checked, so a null label, icon or package name is kept as given.
     */
    public AppList_vo(String app_name, Drawable icon, String pakageName, boolean selected) {
        this.app_name = app_name;
        this.icon = icon;
        this.pakageName = pakageName;
        this.selected = selected;
    }

    public String getApp_name() {
        return app_name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPakageName() {
        return pakageName;
    }
}
