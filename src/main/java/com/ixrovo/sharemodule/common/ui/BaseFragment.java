/*
 * Base fragment that keeps the Context from onAttach in a protected field for subclasses; the
 * field is null until the first attach.
 */
package com.ixrovo.sharemodule.common.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the share module's fragments: keeps the context it is attached to.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
