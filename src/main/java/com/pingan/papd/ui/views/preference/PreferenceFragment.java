/*
 * Recreates the framework PreferenceFragment's wiring inside a support Fragment. onCreate builds a
 * PreferenceManager by reflection, onCreateView supplies a bare ListView, and the screen built by
 * addPreferencesFromResource is bound to that list. Binding needs both the screen and the list, so
 * it is tried from onActivityCreated and again after each resource is added, and it happens
 * whichever of the two comes last. addPreferencesFromResource must follow onCreate, because it
 * uses the manager made there.
 */
package com.pingan.papd.ui.views.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support-library Fragment that shows a screen of framework preferences in a list. The
 * preferences keep their values in the app's default SharedPreferences, and a click on a row
 * reaches the preference (a check box toggles and stores its value).
 */
public class PreferenceFragment extends Fragment {

    /**
     * Passed to the PreferenceManager constructor as its first request code.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // PreferenceManager has no public constructor; the framework's own fragment makes it
            // the same way.
            Constructor<PreferenceManager> c = PreferenceManager.class
                    .getDeclaredConstructor(android.app.Activity.class, int.class);
            c.setAccessible(true);
            // Any reflection failure becomes an IllegalStateException, so the fragment fails to
            // create rather than running without a manager.
            preferenceManager = c.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindPreferences();
    }

    @Override
    public void onDestroyView() {
        // Dropping the list means that a resource added while no view exists is inflated but not
        // bound until the next onActivityCreated.
        list = null;
        super.onDestroyView();
    }

    /**
     * Adds the preferences of an xml resource to this screen.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        try {
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
                    android.content.Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            // The current screen goes in as the root, so a second resource adds to the same screen
            // instead of replacing it.
            preferenceScreen = (PreferenceScreen) inflate.invoke(preferenceManager, getActivity(),
                    preferencesResId, preferenceScreen);
        } catch (Exception e) {
            throw new IllegalStateException("inflateFromResource", e);
        }
        bindPreferences();
    }

    /**
     * The preference with this key on the screen, or null.
     */
    public Preference findPreference(CharSequence key) {
        // Returns null before any resource has been added.
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    private void bindPreferences() {
        if (preferenceScreen != null && list != null) {
            preferenceScreen.bind(list);
        }
    }
}
