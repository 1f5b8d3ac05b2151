/*
 * Installs or clears PreferenceManager's hidden tree-click listener by reflection, so that
 * preference clicks go through a dynamic proxy. The proxy answers onPreferenceTreeClick by
 * treating the given listener as a SettingsFragment and asking that fragment's activity, through
 * TreeClickHandler, whether it handled the click. A reflection failure is logged rather than
 * thrown. TreeClickListener is an empty marker type that callers pass in.
 */
package app.knob;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import androidx.fragment.app.Fragment;

import logging.ErrorLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class PreferenceClickHelper {

    // Replaces PreferenceManager's hidden tree click listener with a proxy via reflection
    public static void setTreeClickListener(PreferenceManager manager, final TreeClickListener listener) {
        try {
            // The field is looked up on PreferenceManager itself. If it is absent,
            // NoSuchFieldException is thrown, then caught and logged below.
            Field field = PreferenceManager.class.getDeclaredField("mOnPreferenceTreeClickListener");
            field.setAccessible(true);
            if (listener != null) {
                // The proxy implements the field's own declared type and uses that type's class
                // loader, so it can be assigned to the field.
                field.set(manager, Proxy.newProxyInstance(field.getType().getClassLoader(), new Class[]{ field.getType() }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onPreferenceTreeClick")) {
                            PreferenceScreen screen = (PreferenceScreen) args[0];
                            Preference preference = (Preference) args[1];
                            // The listener must really be a SettingsFragment. This cast runs on
                            // each click, not when the proxy is installed.
                            Fragment fragment = (SettingsFragment) listener;
                            // A click counts as handled only when the fragment's getActivity() result
                            // implements TreeClickHandler and returns true.
                            return fragment.getActivity() instanceof SettingsFragment.TreeClickHandler
                                    && ((SettingsFragment.TreeClickHandler) fragment.getActivity()).onTreeClick();
                        }
                        // Any other method called on the proxy returns null.
                        return null;
                    }
                }));
            } else
                field.set(manager, null);
        } catch (Exception e) {
            ErrorLogger.logError(e, "Couldn't set PreferenceManager.mOnPreferenceTreeClickListener by reflection");
        }
    }

    public interface TreeClickListener {}	
}
