/*
 * Shows the preference screen inflated from R.xml.settings; edited values go to the default shared
 * preferences, where the engine rereads them every frame.
 */
package com.custom.lwp.discoballlwp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen: its frame rate and size, kept in the default shared preferences. */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
