/*
 * Builds the fixed catalogue of selectable themes as a fresh list on every call. Each entry holds
 * a display name, the key stored as the chosen theme, primary, dark-primary and accent hex colors,
 * and a dark flag. ThemesAdapter shows the list, and its select button passes an entry's values to
 * ThemeManager.setTheme.
 */
package com.eldedex.applock.engine.theme;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.eldedex.applock.AppContextHelper;
import com.eldedex.applock.engine.theme.themeviews.Theme;

import java.util.ArrayList;
import java.util.List;

public class ThemeDataManager {

    public static List<Theme> getThemeData() {
        List<Theme> themes = new ArrayList<>();

        // Kiwi is the only dark entry. Its colors match the defaults ThemeManager reads back when
        // nothing is saved: primary #4CAF50, dark #388E3C, accent #4CAF50, dark flag true.
        Theme kiwiTheme = new Theme("Kiwi", "defaultTheme",
                "#4CAF50", "#388E3C", "#4CAF50", true);
        Theme unchosenTheme = new Theme("Unchosen", "unchosenTheme",
                "#795548", "#5D4037", "#FF5722", false);
        Theme starkTheme = new Theme("Stark", "starkTheme", "#F44336", "#D32F2F", "#FFC107", false);
        Theme edoTheme = new Theme("Candy", "edoTheme", "#673AB7", "#512DA8", "#FF4081", false);
        Theme orangeTheme = new Theme("Orange", "orangeTheme", "#FF9800", "#F57C00", "#FFC107", false);
        Theme skyTheme = new Theme("Sky", "skyTheme", "#2196F3", "#1976D2", "#03A9F4", false);
        Theme redTheme = new Theme("Watermelon", "redTheme", "#F44336", "#D32F2F", "#FF5252", false);
        Theme goodLockTheme = new Theme("Goodlock", "goodLockTheme", "#3F51B5", "#303F9F", "#FF4081", false);
        Theme girlFriendTheme = new Theme("Girlfriend", "girlFriendTheme", "#E91E63", "#C2185B", "#FFC107", false);
        Theme signboardTheme = new Theme("Signboard", "signboardTheme", "#607D8B", "#455A64", "#FFEB3B", false);
        Theme eagleTheme = new Theme("Eagle", "eagleTheme", "#F44336", "#D32F2F", "#536DFE", false);

        themes.add(kiwiTheme);
        themes.add(unchosenTheme);
        themes.add(starkTheme);
        themes.add(edoTheme);
        themes.add(orangeTheme);
        themes.add(skyTheme);
        themes.add(redTheme);
        themes.add(goodLockTheme);
        // Insertion order sets display order, so Eagle is shown before Girlfriend and Signboard
        // even though it is built after them.
        themes.add(eagleTheme);
        themes.add(girlFriendTheme);
        themes.add(signboardTheme);

        return themes;
    }

    private static Drawable getDrawable(int resourceId) {
        return ContextCompat.getDrawable(AppContextHelper.APP_CONTEXT, resourceId);
    }
}
