/*
 * Shows the extra-security preference screen from XML and passes clicks on the prevent-uninstall
 * and device-admin checkboxes to PreventUninstallManager. onResume then sets both checkboxes from
 * the manager's state, so what they show follows the manager rather than the last click. The
 * fingerprint checkbox gets no click handler here; it is only disabled, with an explanatory
 * summary, when the fingerprint support check fails.
 */
package com.eldedex.applock.fragments;

import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.eldedex.applock.R;
import com.eldedex.applock.engine.preventuninstall.PreventUninstallManager;
import com.eldedex.applock.locksystem.fingerprint.FingerprintSupport;

public class ExtraSecurityFragment extends PreferenceFragmentCompat {

    CheckBoxPreference mPreventUninstallPreference;
    CheckBoxPreference mFingerprintPreference;
    CheckBoxPreference mDeviceAdminPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.fragment_extrasecurity);

        // initPrefs must follow addPreferencesFromResource, because findPreference returns null
        // for keys that are not yet loaded, and the listeners need the preferences it finds.
        initPrefs();
        initPrefChangedListener();
    }

    private void initPrefChangedListener() {
        mPreventUninstallPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PreventUninstallManager.switchState(getActivity());
                return true;
            }
        });

        mDeviceAdminPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PreventUninstallManager.switchAdminState(getActivity());
                return true;
            }
        });
    }

    private void initPrefs() {
        // These keys must match the XML; a missing key leaves the field null, and the later calls
        // on it fail.
        mPreventUninstallPreference = (CheckBoxPreference) findPreference("prevent_uninstall");

        mFingerprintPreference = (CheckBoxPreference) findPreference("fingerprint_unlock");
        mDeviceAdminPreference = (CheckBoxPreference) findPreference("device_admin");

        if(!FingerprintSupport.isFingerprintSupported()){
            mFingerprintPreference.setEnabled(false);
            mFingerprintPreference.setSummary(getString(R.string.fingerprint_hardware_does_not_exists));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSetStates();
    }

    /**
     * Reads both states afresh on each resume, so a change made while this screen was paused is
     * shown on return.
     */
    private void checkSetStates() {

        if (PreventUninstallManager.isPreventUninstallEnabled()) {
            mPreventUninstallPreference.setChecked(true);
        } else {
            mPreventUninstallPreference.setChecked(false);
        }


        if (PreventUninstallManager.getAdminEnabled()) {
            mDeviceAdminPreference.setChecked(true);
        } else {
            mDeviceAdminPreference.setChecked(false);
        }
    }
}
