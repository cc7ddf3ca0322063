/*
 * Shows a card that, when tapped, opens the store page for a fixed package name and shows a toast
 * asking for a five-star rating. The same tap records in DatabaseManager that rate-to-unlock is
 * done and that a theme change is waiting. Both flags are set as soon as the store is opened, with
 * no check that a rating was given.
 */
package com.eldedex.applock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eldedex.applock.R;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.utils.Helper;

public class RateToUnlockFragment extends Fragment {

    private View v;
    private CardView mRateCv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rate_to_unlock, container, false);
        this.v = v;

        // v is assigned before initViews, which reads it to find the card.
        initViews();
        setClickers();

        return v;
    }

    private void setClickers() {
        mRateCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.openMarket("com.applock.applocker2", getActivity());
                Toast.makeText(getActivity(), R.string.rate_fivestars_to_unlock, Toast.LENGTH_SHORT).show();
                DatabaseManager.setRateToUnlockCompleted();
                DatabaseManager.setThemeChangeWaiting(true);
            }
        });
    }

    private void initViews() {
        mRateCv = v.findViewById(R.id.cardview_rate_now);
    }

    @Override
    public void onResume() {
        super.onResume();

        loadValues();

    }

    private void loadValues() {

    }
}
