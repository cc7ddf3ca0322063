/*
 * Fragment that inflates the about layout and fills its version line from Helper.getAppVersion.
 */
package com.eldedex.applock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldedex.applock.R;
import com.eldedex.applock.utils.Helper;

/**
 * The app's name, its version and what it does.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        TextView versionText = v.findViewById(R.id.about_version_text);
        // The version code is an int formatted into the about_version string; it reads 0 when the
        // package lookup in Helper fails.
        versionText.setText(getString(R.string.about_version, Helper.getAppVersion()));
        return v;
    }
}
