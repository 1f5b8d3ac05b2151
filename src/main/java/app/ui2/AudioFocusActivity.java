/*
 * Activity base that discards restored fragments when recreated and, on every resume, asks the
 * registered PlayerCommands component to request audio focus. Failures in either step are logged
 * rather than thrown.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import logging.ErrorLogger;

import app.core.SortHelper;
import app.player2.PlayerCommands;

import java.util.Iterator;

public abstract class AudioFocusActivity extends ContentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Saved fragment state is dropped; fragments restored by the system are removed
            if (savedInstanceState != null) {
                savedInstanceState.remove("android:support:fragments");
            }

            // The saved fragments key is removed before super.onCreate, so the framework sees no
            // saved fragments to rebuild from that bundle.
            super.onCreate(savedInstanceState);

            if (savedInstanceState != null) {
                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.getClass();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    Iterator iterator = fragmentManager.getFragments().iterator();
                    while (iterator.hasNext()) {
                        Fragment fragment = (Fragment) iterator.next();
                        fragmentTransaction.remove(fragment);
                    }

                    // commitAllowingStateLoss lets the removal go through without throwing if the
                    // state has already been saved.
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            // The outer catch also covers a failure in super.onCreate and logs it instead of
            // crashing.
            ErrorLogger.log(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerCommands commands;
        try {
            // Returns null when no PlayerCommands is registered, in which case no command is sent.
            commands = SortHelper.getComponent(PlayerCommands.class);
            if (commands != null) {
                commands.sendCommand("REQUEST_AUDIO_FOCUS");
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }

    }
}
