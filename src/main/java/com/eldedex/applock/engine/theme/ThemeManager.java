/*
 * Stores the chosen theme and reads it back. The theme key goes to DatabaseManager, while the
 * three colors and the dark flag go to shared preferences under the keys declared here. The
 * getters parse the stored hex strings into color ints and fall back to a green palette when
 * nothing has been saved.
 */
package com.eldedex.applock.engine.theme;

import android.graphics.Color;

import com.eldedex.applock.R;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.data.SharedPrefsManager;

public class ThemeManager {

    public static String THEME_KEY = "KEY_THEME";
    public static String COLOR_PRIMARY = "COLOR_PRIMARY";
    public static String COLOR_PRIMARY_DARK  = "COLOR_PRIMARY_DARK";
    public static String COLOR_ACCENT  = "COLOR_ACCENT";
    public static String IS_THEME_DARK  = "IS_THEME_DARK";

    /**
     * Nothing is validated here; each color string must be one Color.parseColor accepts, because
     * the getters parse it later.
     */
    public static void setTheme(String pkgName, String primaryColor, String primaryColorDark,
                                String accentColor, boolean isThemeDark) {
        DatabaseManager.setTheme(pkgName);
        setPrimaryColor(primaryColor);
        setPrimaryDarkColor(primaryColorDark);
        setAccentColor(accentColor);
        setThemeDark(isThemeDark);
    }

    public static int getStyle() {
        // With nothing saved the flag defaults to true, so the dark drawer style is chosen.
        return isThemeDark()
                ? R.style.CustomMaterialDrawerTheme : R.style.CustomMaterialDrawerTheme_Light;
    }

    public static int getPrimaryColor() {
        String color = SharedPrefsManager.getString(COLOR_PRIMARY, "#4CAF50");
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading # or of the wrong length.
        return Color.parseColor(color);
    }

    public static int getColorPrimaryDark() {
        String color = SharedPrefsManager.getString(COLOR_PRIMARY_DARK, "#388E3C");
        return Color.parseColor(color);
    }

    public static int getAccentColor() {
        String color = SharedPrefsManager.getString(COLOR_ACCENT, "#4CAF50");
        return Color.parseColor(color);
    }

    public static boolean isThemeDark() {
        return SharedPrefsManager.getBoolean(IS_THEME_DARK, true);
    }

    private static void setPrimaryColor(String primaryColor) {
        SharedPrefsManager.putString(COLOR_PRIMARY, primaryColor);
    }

    private static void setPrimaryDarkColor(String primaryDarkColor) {
        SharedPrefsManager.putString(COLOR_PRIMARY_DARK, primaryDarkColor);
    }

    private static void setAccentColor(String accentColor) {
        SharedPrefsManager.putString(COLOR_ACCENT, accentColor);
    }

    private static void setThemeDark(boolean isDark) {
        SharedPrefsManager.putBoolean(IS_THEME_DARK, isDark);
    }
}
