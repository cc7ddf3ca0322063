/*
 * Screen that shows the icon and label of one package, looked up through AppInfoManager, and
 * offers two buttons: lock adds the package to the locked apps in DatabaseManager and closes,
 * while cancel closes with no change.
 */
package com.eldedex.applock.engine.newappnotify;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldedex.applock.R;
import com.eldedex.applock.apprecycler.AppInfoManager;
import com.eldedex.applock.data.DatabaseManager;

/**
 * Asks whether to lock the app that was just installed; the package comes in the "packageName"
 * extra.
 */
public class NewAppInstalledDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_app_installed_dialog);

        // Declared final so both click listeners can capture it; the same value drives the icon,
        // the label and the lock.
        final String packageName = getIntent().getStringExtra("packageName");
        ((ImageView) findViewById(R.id.new_app_icon)).setImageDrawable(AppInfoManager.getIconFromPkg(packageName));
        ((TextView) findViewById(R.id.new_app_name)).setText(AppInfoManager.getStringFromPkg(packageName));

        ((Button) findViewById(R.id.new_app_lock_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is written before finish, so the package is locked even though the
                // screen closes at once.
                DatabaseManager.lockApp(packageName);
                finish();
            }
        });
        ((Button) findViewById(R.id.new_app_cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
