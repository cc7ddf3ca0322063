/*
 * Stand-in for the crossfader library (com.mikepenz:crossfader), which no registry here serves: a
 * small working replacement with only the members the app calls. It puts the first (wide) and the
 * second (narrow) panel beside the content, crossFade switches between them, and the state is
 * saved and restored.
 */
package com.mikepenz.crossfader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class Crossfader<T> {
    private static final String BUNDLE_CROSS_FADED = "bundle_crossfader_cross_faded";

    private View content;
    private View first;
    private int firstWidth;
    private View second;
    private int secondWidth;
    private Bundle savedInstance;
    private boolean crossFaded = false;

    public Crossfader<T> withContent(View content) {
        this.content = content;
        return this;
    }

    public Crossfader<T> withFirst(View first, int width) {
        this.first = first;
        this.firstWidth = width;
        return this;
    }

    public Crossfader<T> withSecond(View second, int width) {
        this.second = second;
        this.secondWidth = width;
        return this;
    }

    public Crossfader<T> withSavedInstance(Bundle savedInstance) {
        this.savedInstance = savedInstance;
        return this;
    }

    /**
     * Puts a row of the panels and the content where the content stood in its parent.
     */
    public Crossfader<T> build() {
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        parent.removeView(content);

        FrameLayout panels = new FrameLayout(content.getContext());
        panels.addView(first, new FrameLayout.LayoutParams(firstWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        panels.addView(second, new FrameLayout.LayoutParams(secondWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(content.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(panels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        parent.addView(row, index, contentParams);

        crossFaded = savedInstance != null && savedInstance.getBoolean(BUNDLE_CROSS_FADED, false);
        showPanel();
        return this;
    }

    /**
     * Switches between the narrow and the wide panel.
     */
    public void crossFade() {
        crossFaded = !crossFaded;
        showPanel();
    }

    public boolean isCrossFaded() {
        return crossFaded;
    }

    public Bundle saveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(BUNDLE_CROSS_FADED, crossFaded);
        return savedInstanceState;
    }

    private void showPanel() {
        first.setVisibility(crossFaded ? View.VISIBLE : View.GONE);
        second.setVisibility(crossFaded ? View.GONE : View.VISIBLE);
    }
}
