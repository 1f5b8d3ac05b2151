/*
 * Activity base that applies the theme from the registered ThemeProvider and tracks each live
 * instance in Screens.activities. Each instance is held through a soft reference under a random
 * UUID that is created on create and unregistered on destroy.
 */
package app.ui2;

import android.os.Bundle;

import com.google.android.gms.internal.ads.Screens;

import androidx.appcompat.app.AppCompatActivity;

import app.core.SoftUuidReference;
import app.core.SortHelper;
import app.core.ThemeProvider;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.UUID;

public abstract class ThemedActivity extends AppCompatActivity {
    public UUID instanceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final ThemeProvider themeProvider = SortHelper.getComponent(ThemeProvider.class);
            if (themeProvider != null) {
                // Runs before subclasses call setContentView, so their views are inflated with
                // this theme. Without a provider, the manifest theme stays.
                setTheme(themeProvider.getThemeResId());
            }

            // Keep a soft reference to this activity under a fresh id
            this.instanceId = UUID.randomUUID();
            final UUID instanceId = this.instanceId;
            final ArrayList list = Screens.activities;
            Screens.unregister(instanceId, list);
            // The soft reference keeps the list from holding this activity strongly, so it can
            // still be collected.
            list.add(new SoftUuidReference(instanceId, this));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            final UUID instanceId = this.instanceId;
            final ArrayList list = Screens.activities;
            // Uses the same id and list as onCreate. It runs before super.onDestroy.
            Screens.unregister(instanceId, list);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroy();
    }
}
