/*
 * Keeps one push registration id in a private shared-preferences file. Construct it with a
 * Context, then write the id with saveRegisterId and read it back with getRegisterId.
 */
package com.jalvatec.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;

public class PushNotificationStorage {

    private static final String PREFERENCE_NAME = "ESOTERIC";
    private static final Integer PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String DEFAULT_VALUE = "";

    public static final String REGISTER_ID = "registerId";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public PushNotificationStorage(Context context){
        this.pref = context.getSharedPreferences(PREFERENCE_NAME, PRIVATE_MODE);
        // One editor is created here and reused by every later save.
        this.editor = pref.edit();
    }

    public void saveRegisterId(String registerId) {
        editor.putString(REGISTER_ID, registerId);
        // commit writes synchronously, so a getRegisterId call after this returns the new value.
        editor.commit();
    }

    public String getRegisterId() {
        // Returns null when no id has been saved yet.
        return pref.getString(REGISTER_ID, null);
    }
}
