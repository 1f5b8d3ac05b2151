package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.d0_2;
import androidx.fragment.app.o_2;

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
                // Must be removed before super.onCreate, which would otherwise restore the
                // fragments.
                savedInstanceState.remove("android:support:fragments");
            }

            super.onCreate(savedInstanceState);

            if (savedInstanceState != null) {
                try {
                    d0_2 fragmentManager = G();
                    fragmentManager.getClass();
                    a_2 fragmentTransaction = new a_2(fragmentManager);

                    Iterator iterator = fragmentManager.c.f().iterator();
                    while (iterator.hasNext()) {
                        o_2 fragment = (o_2) iterator.next();
                        fragmentTransaction.i(fragment);
                    }

                    // Any fragments still attached after restoration are removed in one
                    // transaction.
                    fragmentTransaction.d(true);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Asks the registered player component, if any, for audio focus each time the activity
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayerCommands commands;
        try {
            commands = (PlayerCommands)SortHelper.getComponent(PlayerCommands.class);
            if (commands != null) {
                commands.sendCommand("REQUEST_AUDIO_FOCUS");
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }

    }
}
