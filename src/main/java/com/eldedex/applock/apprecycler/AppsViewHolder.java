package com.eldedex.applock.apprecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldedex.applock.R;

/**
 * Caches the row's child views so binding avoids repeated findViewById lookups.
 */
class AppsViewHolder extends RecyclerView.ViewHolder {

    TextView appName;
    ImageView appIcon;
    ImageView lockSwitch;
    RelativeLayout appRow;

    /**
     * The field types require R.layout.app_row to declare these ids with matching view types, or
     * construction throws ClassCastException.
     */
    AppsViewHolder(View itemView) {
        super(itemView);
        appName = itemView.findViewById(R.id.list_app_name_textview);
        appIcon = itemView.findViewById(R.id.list_app_icon_imageview);
        lockSwitch = itemView.findViewById(R.id.list_app_checkbox);
        appRow = itemView.findViewById(R.id.app_row);
    }
}
