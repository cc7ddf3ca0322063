/*
 * Lists the themes from ThemeDataManager in a recycler and offers a rate card. LoadThemesAsync
 * reads the theme data off the main thread into the shared themes field, and its onPostExecute
 * builds the adapter from it, so the recycler has no adapter until then. The rate card and its
 * button both call rate, which sets the same flags as RateToUnlockFragment. Once rate-to-unlock is
 * marked complete, the card is hidden on later view creations.
 */
package com.eldedex.applock.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.eldedex.applock.R;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.engine.theme.ThemeDataManager;
import com.eldedex.applock.engine.theme.themeviews.Theme;
import com.eldedex.applock.engine.theme.themeviews.ThemesAdapter;
import com.eldedex.applock.utils.Helper;

import java.util.List;

public class ThemesFragment extends Fragment {

    private View v;

    private RecyclerView themesRecycler;
    private ThemesAdapter themesAdapter;
    private List<Theme> themes;
    private Button rateButton;
    private CardView mRateCv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_themes, container, false);
        this.v = v;

        initViews();
        setClickers();

        // One load starts per view creation; each finished load installs a new adapter.
        new LoadThemesAsync().execute();

        return v;
    }

    private void initViews() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        themesRecycler = v.findViewById(R.id.theme_recyclerview);
        themesRecycler.setLayoutManager(llm);
        // The recycler takes no part in nested scrolling with its parent.
        themesRecycler.setNestedScrollingEnabled(false);

        mRateCv = v.findViewById(R.id.themes_cardview_rate_if_you_like);
        rateButton = v.findViewById(R.id.themes_rate_now_button);
        // Checked only when the view is built, so tapping rate does not hide the card until the
        // view is created again.
        if (DatabaseManager.getRateToUnlockCompleted()) {
            mRateCv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class LoadThemesAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Written on the worker thread and read in onPostExecute on the main thread; nothing
            // else in this class reads themes before then.
            themes = ThemeDataManager.getThemeData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Built with the fragment's activity, which the fragment reads when the load finishes.
            themesAdapter = new ThemesAdapter(getActivity(), themes);
            themesRecycler.setAdapter(themesAdapter);
            setHasOptionsMenu(true);
        }
    }

    private void setClickers() {

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });

        mRateCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });
    }

    /**
     * Opens the store page, then marks rate-to-unlock complete and a theme change as waiting,
     * without checking what the user did there.
     */
    private void rate() {
        Helper.openMarket("com.applock.applocker2", getActivity());
        Toast.makeText(getActivity(), R.string.please_rate_us_fivestars_to_support, Toast.LENGTH_LONG).show();
        DatabaseManager.setRateToUnlockCompleted();
        DatabaseManager.setThemeChangeWaiting(true);
    }

}
