/*
 * Shows the personalization preferences defined in R.xml.fragment_personalize, with no handling of
 * its own.
 */
package com.eldedex.applock.fragments;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.eldedex.applock.R;

public class PersonalizeFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.fragment_personalize);
    }
}
