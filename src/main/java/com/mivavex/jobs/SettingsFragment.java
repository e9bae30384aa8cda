/*
 * Shows the preferences defined in the settings XML and, on any preference click, has the hosting
 * MainActivity refresh its menu visibility before the default click handling runs.
 */
package com.mivavex.jobs;

import android.os.Bundle;
import android.support.v7.preference.Preference;

public class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        MainActivity act = (MainActivity) getActivity();
        act.updateMenuVisibility();
        return super.onPreferenceTreeClick(preference);
    }

}
