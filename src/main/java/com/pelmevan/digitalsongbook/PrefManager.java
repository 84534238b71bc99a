/*
 * Remembers in private shared preferences whether the app is being launched for the first time;
 * the constructor opens the store and one editor, and the setter writes through that editor at
 * once.
 */
package com.pelmevan.digitalsongbook;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "app-intro";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE );
        editor = pref.edit();
    }

    public void setFirstTimeLaunch ( boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }


    public boolean isFirstTimeLaunch () {
        // Returns true until a value has been stored under this key.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
