package com.elmenex.smscallonflash.runtimepermissions;

/**
 * Process-wide record of whether the storage permission is granted, so the start asks for it
 * only until it is.
 */
public class AppData {

    private static AppData instance;
    private boolean permission;

    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public boolean isPermission() {
        return permission;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }
}
