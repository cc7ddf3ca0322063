/*
 * Binds a prebuilt list of App entries into RecyclerView rows, each showing the app's icon, its
 * label and a lock or unlock glyph. The glyph reflects the lock state read from DatabaseManager at
 * bind time. Tapping a row flips the glyph out and waits 200 ms. It then toggles the lock in the
 * database, redraws the glyph from the new stored state, broadcasts APP_LOCKED or APP_UNLOCKED,
 * and flips the glyph back in.
 */
package com.eldedex.applock.apprecycler;

import android.content.Context;
import android.content.Intent;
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
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsViewHolder> {

    private List<App> apps;
    private Drawable lockedIcon;
    private Drawable unlockedIcon;
    private Context context;

    public AppsAdapter(List<App> apps, Context context) {
        this.apps = apps;
        this.context = context;

        // Both glyphs are built once per adapter and shared by all rows. Each is 20 dp: the accent
        // colour when locked, a dimmed colour when unlocked.
        lockedIcon = new IconicsDrawable(context, FontAwesome.Icon.faw_lock).color(ContextCompat.getColor(context, R.color.accent)).sizeDp(20);
        unlockedIcon = new IconicsDrawable(context, FontAwesome.Icon.faw_unlock).color(ContextCompat.getColor(context, R.color.lock_disabled_dark)).sizeDp(20);

    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_row, viewGroup, false);
        return new AppsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppsViewHolder appsViewHolder, final int i) {
        appsViewHolder.appIcon.setImageDrawable(apps.get(i).icon);
        appsViewHolder.appName.setText(apps.get(i).name);
        // The database is queried on every bind, so a recycled holder shows the currently stored
        // state.
        if (DatabaseManager.isAppLocked(apps.get(i).pkgname)) {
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
                // The 200 ms delay matches the FlipOutX duration, so the icon is swapped while
                // hidden and FlipInX then reveals the new one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // State is re-read after switchLock rather than inferred, so the glyph and
                        // the broadcast always match what the table now holds.
                        DatabaseManager.switchLock(apps.get(i).pkgname);
                        if (DatabaseManager.isAppLocked(apps.get(i).pkgname)) {
                            appsViewHolder.lockSwitch.setImageDrawable(lockedIcon);
                            // These are implicit broadcasts carrying only an action string; a
                            // receiver must register for APP_LOCKED or APP_UNLOCKED to react.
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
