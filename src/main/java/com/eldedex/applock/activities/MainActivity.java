/*
 * Hosts the app's main screen: a themed toolbar, a full navigation drawer crossfading into a 72dp
 * mini drawer, and one fragment container whose content the drawer swaps. onCreate applies the
 * theme, then builds the drawer and the initial fragment, and reads the saved Bundle kept in a
 * field. Drawer clicks replace the fragment through fragmentManager. onResume starts
 * ForegroundMonitor each time and opens the themes page once when a theme change is pending.
 * Denied permission results trigger a fresh request.
 */
package com.eldedex.applock.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldedex.applock.R;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.engine.lock.ForegroundMonitor;
import com.eldedex.applock.engine.theme.ThemeManager;
import com.eldedex.applock.fragments.AboutFragment;
import com.eldedex.applock.fragments.AppListFragment;
import com.eldedex.applock.fragments.ExtraSecurityFragment;
import com.eldedex.applock.fragments.SettingsFragment;
import com.eldedex.applock.fragments.ThemesFragment;
import com.eldedex.applock.permissionhelper.PermissionManager;
import com.eldedex.applock.utils.CrossfadeWrapper;
import com.mikepenz.crossfader.Crossfader;
import com.mikepenz.crossfader.util.UIUtils;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.MiniDrawer;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import inside.android.sdk.ads.InsideAd;

public class MainActivity extends AppCompatActivity {

    private AccountHeader headerResult = null;
    private Drawer result = null;
    private MiniDrawer miniResult = null;
    private Crossfader crossFader;
    /**
     * Index written by the drawer listener; the mapping is position 0→0, 1→2, 2→1, 3→3, 4→4.
     */
    private int currentTab = 0;
    private FragmentManager fragmentManager;
    private Activity activity;

    /**
     * Kept so the setup methods called from onCreate can tell a first launch from a recreation.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or views inflate with
        // the default style.
        setTheme(ThemeManager.getStyle());
        super.onCreate(savedInstanceState);

        activity = this;
        // Status bar colouring needs API 21; translucency is cleared first so the bar paints the
        // theme's dark primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeManager.getColorPrimaryDark());
        }
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_main);


        // The drawer is built before fragmentManager is assigned; this works because the click
        // listener reads fragmentManager only later, when the user taps.
        setHelpers();
        setNavigationDrawer();
        setFragments();
        setThemeColors();
        InsideAd.loadBannerAd(this, findViewById(R.id.adViewLayout));
    }

    private void setThemeColors() {

    }

    private void requestReqPermissions() {
        PermissionManager.requestAllManifestPermissions(activity, REQ_CODE_GET_ACCOUNTS);
    }


    private void setFragments() {

        fragmentManager = getSupportFragmentManager();
        // On recreation the FragmentManager restores the previous fragment itself, so adding
        // AppListFragment again would stack a second copy in fragment_content.
        if (savedInstanceState == null) {

            fragmentManager.beginTransaction().add(R.id.fragment_content, new AppListFragment()).commit();
        }

    }

    private void setHelpers() {

    }


    private void setNavigationDrawer() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ThemeManager.getPrimaryColor());
        PrimaryDrawerItem themesItem;
        // The themes entry shows an accent-coloured "NEW" badge until getRateToUnlockCompleted
        // reports true; otherwise the two builds are the same.
        if(DatabaseManager.getRateToUnlockCompleted()) {
            themesItem = new PrimaryDrawerItem().withName(R.string.themes).withIcon(FontAwesome.Icon.faw_magic).withIdentifier(3)
                    .withSelectedIconColor(ThemeManager.getAccentColor())
                    .withSelectedTextColor(ThemeManager.getAccentColor());

        } else {

             themesItem = new PrimaryDrawerItem().withName(R.string.themes).withIcon(FontAwesome.Icon.faw_magic).withIdentifier(3)
                    .withSelectedIconColor(ThemeManager.getAccentColor())
                    .withSelectedTextColor(ThemeManager.getAccentColor())
                     .withBadgeStyle(new BadgeStyle(ThemeManager.getAccentColor(), ThemeManager.getAccentColor())).withBadge(R.string.NEW);
        }
        // Items carry identifiers 1 to 5 in list order; onResume selects by identifier 3 to reach
        // the themes entry.
        DrawerBuilder builder = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withInnerShadow(true)
                .withTranslucentStatusBar(false)
                .withSelectedItem(1)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.title_lock_apps).withIcon(FontAwesome.Icon.faw_lock).withIdentifier(1)
                                .withSelectedIconColor(ThemeManager.getAccentColor())
                        .withSelectedTextColor(ThemeManager.getAccentColor()),

                        new PrimaryDrawerItem().withName(R.string.title_extra_security).withIcon(FontAwesome.Icon.faw_shield).withIdentifier(2)
                        .withSelectedIconColor(ThemeManager.getAccentColor())
                        .withSelectedTextColor(ThemeManager.getAccentColor()),

                        themesItem,

                        new PrimaryDrawerItem().withName(R.string.title_settings).withIcon(FontAwesome.Icon.faw_cog).withIdentifier(4)
                        .withSelectedIconColor(ThemeManager.getAccentColor())
                        .withSelectedTextColor(ThemeManager.getAccentColor()),

                        new PrimaryDrawerItem().withName(R.string.title_about).withIcon(FontAwesome.Icon.faw_info_circle).withIdentifier(5)
                        .withSelectedIconColor(ThemeManager.getAccentColor())
                        .withSelectedTextColor(ThemeManager.getAccentColor()))
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        if (drawerItem instanceof Nameable) {

                            // Dispatch uses the zero-based list position, not the identifier, so
                            // position 2 is the themes item with identifier 3.
                            switch (position) {
                                case 0:
                                    fragmentManager.beginTransaction().replace(R.id.fragment_content, new AppListFragment()).commit();
                                    currentTab = 0;
                                    break;
                                case 1:
                                    fragmentManager.beginTransaction().replace(R.id.fragment_content, new ExtraSecurityFragment()).commit();
                                    currentTab = 2;
                                    break;
                                case 2:
                                    if(DatabaseManager.getRateToUnlockCompleted()) {
                                        fragmentManager.beginTransaction().replace(R.id.fragment_content, new ThemesFragment()).commit();
                                    } else {
                                        fragmentManager.beginTransaction().replace(R.id.fragment_content, new ThemesFragment()).commit();
                                    }
                                    currentTab = 1;
                                    break;
                                case 3:
                                    fragmentManager.beginTransaction().replace(R.id.fragment_content, new SettingsFragment()).commit();
                                    currentTab = 3;
                                    break;
                                case 4:
                                    fragmentManager.beginTransaction().replace(R.id.fragment_content, new AboutFragment()).commit();
                                    currentTab = 4;
                                    break;
                            }
                        }
                        // miniResult is assigned right after buildView, before any click can
                        // arrive, so it is set here; its return value becomes the drawer's click
                        // result.
                        return miniResult.onItemClick(drawerItem);
                    }
                })
                .withSavedInstance(savedInstanceState);
        // buildView returns the drawer without attaching it to the activity, so the crossfader can
        // host its slider next to the mini drawer.
        result = builder.buildView();
        miniResult = new MiniDrawer().withDrawer(result).withInnerShadow(true).withAccountHeader(headerResult);
        //the crossfader library can be used to light weight animate between two containers
        int firstWidth = (int) UIUtils.convertDpToPixel(300, this);
        int secondWidth = (int) UIUtils.convertDpToPixel(72, this);

        crossFader = new Crossfader<>()
                .withContent(findViewById(R.id.fragment_content))
                .withFirst(result.getSlider(), firstWidth)
                .withSecond(miniResult.build(this), secondWidth)
                .withSavedInstance(savedInstanceState)
                .build();

        //define the crossfader to be used with the miniDrawer
        miniResult.withCrossFader(new CrossfadeWrapper(crossFader));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = result.saveInstanceState(outState);
        //add the values which need to be saved from the crossFader to the bundle
        outState = crossFader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume; repeated startService calls reach the one running service
        // rather than making new ones.
        startService(new Intent(this, ForegroundMonitor.class));
        // Flag consumed here: the themes item is highlighted, ThemesFragment shown, and the flag
        // cleared so later resumes do nothing.
        if(DatabaseManager.getThemeChangeWaiting()) {
            result.setSelection(3L, true);
            fragmentManager.beginTransaction().replace(R.id.fragment_content, new ThemesFragment()).commit();
            DatabaseManager.setThemeChangeWaiting(false);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_GET_ACCOUNTS: {
                // An empty result array, for example from a cancelled request, counts as a denial
                // and requests the permissions again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    requestReqPermissions();
                }
                return;
            }

        }}
    /**
     * The same code is passed when requesting and matched here; being a final int set to a
     * constant, it can serve as a case label.
     */
    private final int REQ_CODE_GET_ACCOUNTS = 22;
}
