package com.mivavex.jobs;

import android.os.Bundle;
import android.support.v7.preference.Preference;

public class SettingsFragment extends android.support.v7.preference.g {

    @Override
    public void a(Bundle savedInstanceState, String rootKey) {
        d(R.xml.settings);
    }

    /**
     * Any preference click refreshes the activity's menu first, then default handling runs.
     */
    @Override
    public boolean a(Preference preference) {
        MainActivity act = (MainActivity) n();
        act.updateMenuVisibility();
        return super.a(preference);
    }

}
