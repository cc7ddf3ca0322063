/*
 * Shows each Theme as a row with its name, primary and accent swatches, and a select button.
 * Binding compares each row's key with the stored theme to disable the current one. A click saves
 * the row's values through ThemeManager, sets a change-waiting flag and restarts the app.
 */
package com.eldedex.applock.engine.theme.themeviews;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldedex.applock.R;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.engine.theme.ThemeManager;
import com.eldedex.applock.utils.Helper;

import java.util.List;

public class ThemesAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

    private Activity activity;
    private List<Theme> themes;

    public ThemesAdapter(Activity activity, List<Theme> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_item, parent, false);
        return new ThemeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        holder.themeName.setText(themes.get(position).themeName);

        holder.previewColorPrimary.setBackgroundColor(Color.parseColor(themes.get(position).primaryColor));
        holder.previewColorAccent.setBackgroundColor(Color.parseColor(themes.get(position).accentColor));

        // Both branches set the text and the enabled state, because a recycled holder keeps
        // whatever an earlier row set.
        if (DatabaseManager.getTheme().equals(themes.get(position).pkgName)) {
            holder.selectButton.setText(R.string.selected);
            holder.selectButton.setEnabled(false);
        } else {
            holder.selectButton.setText(R.string.select);
            holder.selectButton.setEnabled(true);
        }

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the position from this bind; the themes list is never
                // changed here, so that position still names the same entry at click time.
                ThemeManager.setTheme(themes.get(position).pkgName, themes.get(position).primaryColor,
                        themes.get(position).primaryColorDark, themes.get(position).accentColor,
                        themes.get(position).isThemeDark);
                // The waiting flag is stored before the restart, so it is already saved when the
                // app starts again.
                DatabaseManager.setThemeChangeWaiting(true);
                Helper.restartApp(activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
