/*
 * Fragment base with a back-key hook that by default does not handle the key, and a close that
 * either pops or removes the fragment.
 */
package com.ixrovo.iwear.support.framework.activity;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

/**
 * Base of the fragments that the iWear screens lay over their pages: they may take the back key
 * and close themselves.
 */
public class BaseFragment extends Fragment {

    /**
     * @return true when the fragment handled the back key.
     */
    public boolean onBackKey(@Nullable KeyEvent keyEvent) {
        // Either name may be overridden; onBackKey only forwards, so a page that overrides
        // onKeyBack is still called.
        return onKeyBack(keyEvent);
    }

    /** The same back key under the name some pages override. */
    public boolean onKeyBack(@Nullable KeyEvent keyEvent) {
        return false;
    }

    protected void closePage() {
        close();
    }

    /** Takes this fragment off its screen (and off the back stack when it was put there). */
    protected void close() {
        FragmentManager manager = getFragmentManager();
        // If the fragment is not attached, or its state is already saved, nothing happens, because
        // popping after onSaveInstanceState would throw.
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        // Matches a back stack entry's name against this fragment's tag; the inclusive pop also
        // removes every entry added above it.
        if (getTag() != null && hasBackStackEntry(manager, getTag())) {
            manager.popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private static boolean hasBackStackEntry(FragmentManager manager, String name) {
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (name.equals(manager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }
}
