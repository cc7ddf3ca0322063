/*
 * Holds the views of one inflated theme_item row, which ThemesAdapter fills with the name, the two
 * color swatches and the select button.
 */
package com.eldedex.applock.engine.theme.themeviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldedex.applock.R;

public class ThemeViewHolder extends RecyclerView.ViewHolder {

    TextView themeName;
    ImageView icon;
    View previewColorPrimary;
    View previewColorAccent;
    Button selectButton;

    /**
     * The lookups run once per inflated row, and each result is reused every time this holder is
     * bound to a new position.
     */
    public ThemeViewHolder(View itemView) {
        super(itemView);
        this.themeName = itemView.findViewById(R.id.theme_item_name);
        this.selectButton = itemView.findViewById(R.id.theme_item_select_button);
        this.previewColorAccent = itemView.findViewById(R.id.theme_item_preview_color_accent);
        this.previewColorPrimary = itemView.findViewById(R.id.theme_item_preview_color_primary);
    }
}
