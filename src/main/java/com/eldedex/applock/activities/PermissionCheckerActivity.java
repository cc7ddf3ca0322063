/*
 * Blocks entry to MainActivity until both the overlay and accessibility permissions are granted.
 * Each permission has a card that stays visible only while that permission is missing. onResume
 * re-checks when the user comes back from the system settings screens. Once both permissions hold,
 * this screen finishes and opens MainActivity.
 */
package com.eldedex.applock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.eldedex.applock.R;
import com.eldedex.applock.permissionhelper.PermissionManager;

public class PermissionCheckerActivity extends AppCompatActivity{

    CardView overlayPermissionCv, accessibilityPermissionCv;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_permissions);
        initViews();
        clickListeners();
    }

    private void clickListeners() {
        overlayPermissionCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the cards first; if both permissions already hold, this finishes into
                // MainActivity before the overlay request runs.
                removeCardIfPermissionOk();
                PermissionManager.requestOverlayPermission(activity);
            }
        });

        accessibilityPermissionCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a fresh instance before opening accessibility
                // settings, so the new instance re-checks in onResume when the user returns.
                finish();
                startActivity(new Intent(getApplicationContext(), PermissionCheckerActivity.class));
                PermissionManager.requestAccesibility(activity);
            }
        });
    }

    private void initViews() {
        overlayPermissionCv = findViewById(R.id.enable_permission_overlay_cardview);
        accessibilityPermissionCv = findViewById(R.id.enable_permission_accesibility_cardview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        removeCardIfPermissionOk();
    }

    private void removeCardIfPermissionOk() {
        if(PermissionManager.isAccessibilityEnabled(this)) {
            accessibilityPermissionCv.setVisibility(View.GONE);
        } else {
            accessibilityPermissionCv.setVisibility(View.VISIBLE);

        }
        // Each card is set VISIBLE or GONE on every call, so a permission revoked later brings its
        // card back.
        if(PermissionManager.isOverlayEnabled(this)) {
            overlayPermissionCv.setVisibility(View.GONE);

        } else {
            overlayPermissionCv.setVisibility(View.VISIBLE);
        }

        // Only when both checks pass does the flow move on; finishing first keeps this screen out
        // of the back stack.
        if(PermissionManager.isOverlayEnabled(this) && PermissionManager.isAccessibilityEnabled(this)) {
            this.finish();
            startActivity(new Intent(this, MainActivity.class));
        }

    }
}
