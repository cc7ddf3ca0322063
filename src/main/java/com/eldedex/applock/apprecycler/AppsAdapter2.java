/*
 * Follows the same row binding and tap-to-toggle flow as AppsAdapter, but works from raw
 * PackageInfo entries. Each bind resolves the label and icon through AppInfoManager, so no App
 * objects need to be built beforehand. The locked glyph takes its colour from ThemeManager's
 * accent rather than a fixed colour resource.
 */
package com.eldedex.applock.apprecycler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eldedex.applock.R;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.engine.theme.ThemeManager;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

public class AppsAdapter2 extends RecyclerView.Adapter<AppsViewHolder> {

    private List<PackageInfo> apps;
    private Drawable lockedIcon;
    private Drawable unlockedIcon;
    private Context context;
    /**
     * Static and never read; shared across all adapter instances.
     */
    private static int pos;
    PackageManager pm;



    public AppsAdapter2(List<PackageInfo> apps, Context context) {
        this.apps = apps;
        this.context = context;
        pm = context.getPackageManager();

        // The accent colour is read once, at construction, so a theme change only shows in glyphs
        // built by a newly created adapter.
        lockedIcon = new IconicsDrawable(context, FontAwesome.Icon.faw_lock).color(ThemeManager.getAccentColor()).sizeDp(20);
        unlockedIcon = new IconicsDrawable(context, FontAwesome.Icon.faw_unlock).color(ContextCompat.getColor(context, R.color.lock_disabled_dark)).sizeDp(20);

    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_row, viewGroup, false);
        return new AppsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppsViewHolder appsViewHolder, final int i) {

        String pkgName = apps.get(i).packageName;
        // The label and icon are looked up on every bind. Packages that cannot be resolved show
        // "???" and the default app icon.
        appsViewHolder.appIcon.setImageDrawable(AppInfoManager.getIconFromPkg(pkgName));
        appsViewHolder.appName.setText(AppInfoManager.getStringFromPkg(pkgName));

        // Lock state comes from the table on each bind, not from any cached value, so recycled
        // rows stay correct.
        if (DatabaseManager.isAppLocked(pkgName)) {
            appsViewHolder.lockSwitch.setImageDrawable(lockedIcon);
        } else {
            appsViewHolder.lockSwitch.setImageDrawable(unlockedIcon);
        }

        appsViewHolder.appRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.FlipOutX)
                        .duration(200)
                        .playOn(appsViewHolder.lockSwitch);
                // Waiting 200 ms, the same length as the FlipOutX animation, means the glyph is
                // replaced while it is flipped away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The package is looked up again by the position i captured when the row
                        // was bound.
                        DatabaseManager.switchLock(apps.get(i).packageName);
                        if (DatabaseManager.isAppLocked(apps.get(i).packageName)) {
                            appsViewHolder.lockSwitch.setImageDrawable(lockedIcon);
                            // The broadcast carries only its action string, with no package name;
                            // receivers learn only that some app was locked or unlocked.
                            context.sendBroadcast(new Intent("APP_LOCKED"));
                        } else {
                            appsViewHolder.lockSwitch.setImageDrawable(unlockedIcon);
                            context.sendBroadcast(new Intent("APP_UNLOCKED"));
                        }
                        YoYo.with(Techniques.FlipInX)
                                .duration(500)
                                .playOn(appsViewHolder.lockSwitch);
                    }
                }, 200);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
