/*
 * Shows the installed apps that have a launch intent in a list that can be narrowed by a
 * package-name search or by an all/locked tab. LoadAppsAsync hides the list and tabs behind a
 * progress bar until its onPostExecute swaps in the new list and builds an adapter. It then
 * registers a receiver for lock changes and turns on the options menu, so search and tab clicks
 * only ever act on a loaded list. Each filter builds a fresh adapter from the full list in apps.
 * Until the user answers a dialog offering to lock a fixed set of packages, each view creation
 * shows it again and enables uninstall prevention; accepting it reloads the list.
 */
package com.eldedex.applock.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.eldedex.applock.AppContextHelper;
import com.eldedex.applock.R;
import com.eldedex.applock.apprecycler.AppsAdapter2;
import com.eldedex.applock.data.DataBuilder2;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.engine.preventuninstall.PreventUninstallManager;
import com.eldedex.applock.engine.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView appListRecycler;
    private CircleProgressBar appLoadingProgressBar;

    private View v;

    private AppsAdapter2 appsAdapter;

    /**
     * Replaced in the load's onPostExecute, so search and tab filters never see a list that is
     * still being filled.
     */
    private List<PackageInfo> apps = new ArrayList<>();
    private LoadAppsAsync loadAppsTask;
    private int lockedAppCount = 0;

    private RelativeLayout filterTabAllApps;
    private RelativeLayout filterTabLockedApps;
    private TextView filterTabAllAppsText;
    private TextView filterTabLockedAppsText;
    private LinearLayout filterTab;

    private MenuItem searchMenuItem;
    private SearchView searchView;

    private int currentTab = 0;

    /**
     * Replaced by registerAppLockedBroadcast after each finished load, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver lockChangedReceiver;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_applist, container, false);
        this.v = v;

        // initViews must run before setFilterTabActions and the load, since both use the views it
        // finds.
        initViews();
        setFilterTabActions();

        loadAppsTask = new LoadAppsAsync();
        loadAppsTask.execute();

        // getLockRecommendApps stays false until either dialog button calls setLockRecommendApps,
        // so the dialog and setEnabled run on every view creation until the user answers.
        if (!DatabaseManager.getLockRecommendApps()) {
            askForRecommendLock();
            PreventUninstallManager.setEnabled();
        }

        return v;
    }

    /**
     * The dialog cannot be cancelled, so the only ways out are its two buttons, and both record
     * that the question was answered.
     */
    private void askForRecommendLock() {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.lock_recommended_apps)
                .setMessage(R.string.lock_recommended_apps_detail)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // lock app packages
                        ArrayList<String> lockList = new ArrayList<>();
                        lockList.add("com.android.vending"); //play store
                        lockList.add("com.facebook.katana"); //facebook
                        lockList.add("com.instagram.android"); //instagram
                        lockList.add("com.snapchat.android"); //snapchat
                        lockList.add("com.facebook.orca"); //facebook messenger
                        lockList.add("com.whatsapp"); //whatsapp
                        lockList.add("com.google.android.talk"); //hangouts
                        lockList.add("com.viber.voip"); //viber
                        lockList.add("com.skype.raider"); //skype
                        lockList.add("com.turkcell.bip"); //bip
                        lockList.add("com.twitter.android"); //twitter
                        lockList.add("com.google.android.apps.photos"); //photos
                        lockList.add("com.android.settings");
                        lockList.add("com.turkcell.bip"); //bip
                        lockList.add("com.estrongs.android.pop"); //es filemanager
                        lockList.add("com.google.android.apps.plus"); //g plus
                        lockList.add("tv.periscope.android"); //periscope
                        lockList.add("com.google.android.apps.messaging"); //messages
                        lockList.add("com.tencent.mm"); //wechat
                        lockList.add("jp.naver.line.android"); //line
                        lockList.add("com.android.mms"); //text messages
                        lockList.add("com.sec.android.gallery3d"); //samsung gallery
                        lockList.add("com.sec.android.app.myfiles"); //samsung file manager
                        lockList.add("org.telegram.messenger"); //telegram
                        lockList.add("com.google.android.gm"); //gmail
                        lockList.add("com.google.android.apps.tachyon"); //duo
                        lockList.add("com.google.android.apps.fireball"); //spaces

                        for (String pkg : lockList) {
                            DatabaseManager.lockApp(pkg);
                        }

                        // Restarts the load after locking. Cancelling the running task first keeps
                        // its onPostExecute from also running.
                        loadAppsTask.cancel(true);
                        loadAppsTask = new LoadAppsAsync();
                        loadAppsTask.execute();

                        Toast.makeText(getActivity(), R.string.recommended_apps_locked, Toast.LENGTH_SHORT).show();

                        // Recorded last, so the dialog is not offered again on the next view
                        // creation.
                        DatabaseManager.setLockRecommendApps();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DatabaseManager.setLockRecommendApps();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The framework calls this only after setHasOptionsMenu(true) in the load's onPostExecute, so
     * searchMenuItem and searchView stay null until a load has finished.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_apps));
        // Opening search moves to the All tab, so the tab highlight matches a query, which always
        // runs over the whole list.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTabAllApps();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Runs on each text change: filters the full apps list rather than the current tab's list,
        // jumps to the top, and installs a new adapter holding the matches.
        final List<PackageInfo> filteredModelList;
        filteredModelList = filter(apps, query);
        appListRecycler.scrollToPosition(0);
        appsAdapter = new AppsAdapter2(filteredModelList, getActivity());
        appListRecycler.setAdapter(appsAdapter);
        return true;
    }

    /**
     * Case-insensitive substring match on packageName, not on the visible label; for example, the
     * query "Cam" becomes "cam" and keeps com.android.camera. An empty query keeps every entry,
     * since every string contains "", so the result is then a copy of models in the same order.
     */
    private List<PackageInfo> filter(List<PackageInfo> models, String query) {
        query = query.toLowerCase();

        final List<PackageInfo> filteredModelList = new ArrayList<>();
        for (PackageInfo model : models) {
            final String text = model.packageName.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Keeps the entries that DatabaseManager reports as locked, asking it once per package on the
     * calling thread; the order follows models.
     */
    private List<PackageInfo> lockFilter(List<PackageInfo> models) {

        List<PackageInfo> filteredModelList = new ArrayList<>();
        for (PackageInfo model : models) {
            if (DatabaseManager.isAppLocked(model.packageName)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    private void setFilterTabActions() {
        filterTabAllApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTabAllApps();
            }
        });

        filterTabLockedApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTabLockedApps();
            }
        });
    }

    /**
     * Highlights the All tab and rebuilds the adapter from an unfiltered copy of apps. appsAdapter
     * is non-null here because the tabs stay hidden until a load has installed one.
     */
    private void switchTabAllApps() {
        currentTab = 0;
        filterTabAllApps.setBackgroundColor(Color.parseColor("#202020"));
        filterTabLockedApps.setBackgroundColor(Color.parseColor("#FF262626"));
        filterTabAllAppsText.setTextColor(ThemeManager.getAccentColor());
        filterTabLockedAppsText.setTextColor(Color.parseColor("#A0A0A0"));

        //start fresh
        List<PackageInfo> filteredModelList;
        filteredModelList = filter(apps, "");
        appsAdapter.notifyDataSetChanged();
        appsAdapter = new AppsAdapter2(filteredModelList, getActivity());
        appListRecycler.setAdapter(appsAdapter);
    }

    /**
     * Collapses the search box first so a leftover query is dropped, then shows only the locked
     * apps from the full list.
     */
    private void switchTabLockedApps() {
        currentTab = 1;

        MenuItemCompat.collapseActionView(searchMenuItem);
        searchView.setIconified(true);
        MenuItemCompat.collapseActionView(searchMenuItem);
        searchView.setIconified(true);

        filterTabLockedApps.setBackgroundColor(Color.parseColor("#202020"));
        filterTabAllApps.setBackgroundColor(Color.parseColor("#FF262626"));

        filterTabLockedAppsText.setTextColor(ThemeManager.getAccentColor());
        filterTabAllAppsText.setTextColor(Color.parseColor("#A0A0A0"));
        List<PackageInfo> filteredModelList;

        filteredModelList = lockFilter(apps);
        appsAdapter = new AppsAdapter2(filteredModelList, getActivity());
        appListRecycler.setAdapter(appsAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the background load when the fragment leaves the foreground. A cancelled task
        // skips onPostExecute, so onResume loads the list again.
        loadAppsTask.cancel(true);
    }

    /**
     * Finds the views inside v and gives the progress bar the theme accent; onResume calls it
     * again, which finds the same views in the same layout.
     */
    private void initViews() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        appListRecycler = v.findViewById(R.id.app_recyclerview);
        appListRecycler.setLayoutManager(llm);

        appLoadingProgressBar = v.findViewById(R.id.AppLoadingProgressBar);
        appLoadingProgressBar.setColorSchemeColors(ThemeManager.getAccentColor());

        filterTabAllApps = v.findViewById(R.id.filter_tab_allapps);
        filterTabLockedApps = v.findViewById(R.id.filter_tab_lockedapps);

        filterTabAllAppsText = v.findViewById(R.id.filter_tab_allapps_text);
        filterTabLockedAppsText = v.findViewById(R.id.filter_tab_lockedapps_text);

        filterTab = v.findViewById(R.id.filter_tab);
    }

    /**
     * Called after each load and by the lock-change receiver. The isAdded check guards
     * getResources, which fails when the fragment is not attached, as it may be when a broadcast
     * arrives; the count is stored either way.
     */
    public void updateLockedAppCount() {
        lockedAppCount = DatabaseManager.getLockedAppCount();
        if (isAdded()) {
            filterTabLockedAppsText.setText(getResources().getText(R.string.locked_apps));
        }
    }

    /**
     * Called after every finished load; each load replaces the receiver of the one before. Any
     * failure to register is swallowed.
     */
    private void registerAppLockedBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_LOCKED");
        filter.addAction("APP_UNLOCKED");

        // Unregistering the previous receiver keeps just one registered when loads repeat, for
        // example after the recommended locks are accepted.
        if (lockChangedReceiver != null) {
            getActivity().unregisterReceiver(lockChangedReceiver);
        }
        lockChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateLockedAppCount();
            }
        };

        try {
            getActivity().registerReceiver(lockChangedReceiver, filter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Cancels any running load so its onPostExecute does not touch views, and unregisters the
     * receiver from the last finished load.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        loadAppsTask.cancel(true);
        if (lockChangedReceiver != null) {
            getActivity().unregisterReceiver(lockChangedReceiver);
        }
    }

    /**
     * Also runs right after onCreateView; the task is not cancelled then, so no second load
     * starts.
     */
    @Override
    public void onResume() {
        super.onResume();

        initViews();

        // Reapplies the current accent color to the All tab text each time the fragment returns.
        filterTabAllAppsText.setTextColor(ThemeManager.getAccentColor());

        // A load that onPause cancelled before the list was shown starts again.
        if (loadAppsTask.isCancelled() && appListRecycler.getVisibility() != View.VISIBLE) {
            loadAppsTask = new LoadAppsAsync();
            loadAppsTask.execute();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * as an inner class it uses the fragment's fields directly.
     */
    class LoadAppsAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Filled only on the worker thread and handed to apps in onPostExecute.
         */
        private List<PackageInfo> loadedApps;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the tabs while loading keeps their click handlers from running before apps
            // and appsAdapter are ready.
            appListRecycler.setVisibility(View.GONE);
            filterTab.setVisibility(View.GONE);
            appLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The application's package manager, since the fragment may be detached while this runs.
            final PackageManager pm = AppContextHelper.APP_CONTEXT.getPackageManager();

            List<PackageInfo> allApps = DataBuilder2.getAppList();
            loadedApps = new ArrayList<>();

            // Keeps only packages with a launch intent, so apps without a launcher entry are left
            // out, and also drops one fixed package name.
            for (PackageInfo pkg : allApps) {
                if (pm.getLaunchIntentForPackage(pkg.packageName) != null && !pkg.packageName.equals("com.applock.applocker2"))
                    loadedApps.add(pkg);
            }

            // Sorted by visible label, ignoring case.
            Collections.sort(loadedApps, new Comparator<PackageInfo>() {
                // For example, the labels "alarm" and "Browser" compare as "alarm" and "browser",
                // so alarm comes first.
                public int compare(PackageInfo app1, PackageInfo app2) {
                    return pm.getApplicationLabel(app1.applicationInfo).toString().toLowerCase()
                            .compareTo(pm.getApplicationLabel(app2.applicationInfo).toString().toLowerCase());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            apps = loadedApps;
            appListRecycler.setVisibility(View.VISIBLE);
            filterTab.setVisibility(View.VISIBLE);
            appLoadingProgressBar.setVisibility(View.GONE);

            // Shows the full sorted list, whichever tab was chosen before the load.
            appsAdapter = new AppsAdapter2(apps, getActivity());
            appListRecycler.setAdapter(appsAdapter);

            // Registration happens only here, so the receiver is active only once a list exists.
            registerAppLockedBroadcast();
            updateLockedAppCount();
            // Enables onCreateOptionsMenu, so the search action appears only after the first
            // finished load.
            setHasOptionsMenu(true);
        }
    }

}
