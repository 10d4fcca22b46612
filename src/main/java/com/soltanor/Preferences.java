/*
 * Stores two boolean flags, popup shown and sharing shown, in the private "auth" preferences file.
 * Each setter writes at once with commit, and each getter returns false until its flag is set.
 */
package com.soltanor;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	 private static final String SHARED = "shared";
	 private static final String SHOWED = "showed";

     private SharedPreferences preferences;

     public Preferences(Context context) {
     preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
     }

     public void setShowedPopup(boolean showed) {
         SharedPreferences.Editor editor = preferences.edit();
         editor.putBoolean(SHOWED, showed);
         // commit writes the value synchronously; its success result is not checked.
         editor.commit();
     }

     public boolean isShowed() {
         return preferences.getBoolean(SHOWED, false);
     }

     public void setShowedSharing(boolean showed) {
         SharedPreferences.Editor editor = preferences.edit();
         editor.putBoolean(SHARED, showed);
         editor.commit();
     }

     public boolean isShared() {
         return preferences.getBoolean(SHARED, false);
     }
}
