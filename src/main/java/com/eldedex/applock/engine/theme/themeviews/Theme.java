/*
 * Plain value holder for one theme entry. Its fields are package-private so ThemesAdapter reads
 * them directly, and pkgName is the key compared with the stored theme to mark the selected row.
 */
package com.eldedex.applock.engine.theme.themeviews;

public class Theme {

    String themeName;
    String pkgName;
    String primaryColor;
    String primaryColorDark;
    String accentColor;
    boolean isThemeDark;

    public Theme(String themeName, String pkgName, String primaryColor, String primaryColorDark,
                 String accentColor, boolean isThemeDark) {
        this.themeName = themeName;
        this.pkgName = pkgName;
        this.primaryColor = primaryColor;
        this.primaryColorDark = primaryColorDark;
        this.accentColor = accentColor;
        this.isThemeDark = isThemeDark;
    }
}
