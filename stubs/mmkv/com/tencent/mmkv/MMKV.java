/*
 * Stand-in for Tencent's MMKV: its served AAR carries only Android native libraries, which cannot
 * load on the JVM that runs this app here. It keeps the same calls the app makes (initialize,
 * mmkvWithID, decode and encode) on SharedPreferences, so values stay on the device across launches,
 * and like the real library it refuses use before initialize.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1 << 0;
    public static final int MULTI_PROCESS_MODE = 1 << 1;

    private static volatile Context appContext;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Sets up storage; returns the folder that holds it. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        Context context = appContext;
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        int sharedMode = (mode & MULTI_PROCESS_MODE) != 0 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        return new MMKV(context.getSharedPreferences("mmkv_" + mmapID, sharedMode));
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
