/*
 * Shows one RN page per activity. createIntent stores the serialized page model in the intent, and
 * onCreate reads it back and puts a ReactNativeFragment over the whole content area. Subclasses
 * pass their own class to the protected createIntent to reuse this setup. Menu key-ups and back
 * presses go to the fragment first.
 */
package com.ixrovo.reactnative.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.ixrovo.reactnative.model.RnSchemeModel;

/**
 * The screen of one RN page: a ReactNativeFragment of the page's plugin, module and component,
 * loaded from the downloaded plugin when there is one.
 */
public class RnBaseActivity extends FragmentActivity {
    private static final String KEY_MODEL = "rn_scheme_model";
    private ReactNativeFragment fragment;

    public static Intent createIntent(Context context, RnSchemeModel model) {
        return createIntent(context, RnBaseActivity.class, model);
    }

    /**
     * The intent of a screen of this kind for the page.
     */
    protected static Intent createIntent(Context context, Class<? extends RnBaseActivity> screen, RnSchemeModel model) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(KEY_MODEL, model);
        return intent;
    }

    /**
     * The page this screen shows, from its intent.
     */
    protected RnSchemeModel getModel() {
        // Null when the intent lacks the extra, which onCreate handles by finishing.
        return (RnSchemeModel) getIntent().getSerializableExtra(KEY_MODEL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RnSchemeModel model = getModel();
        // A missing model closes the screen at once instead of showing an empty page.
        if (model == null) {
            finish();
            return;
        }
        fragment = ReactNativeFragment.newInstanceWithRecycle(model.pluginid, model.moduleid, model.componentname,
                model.params, false, true, true);
        // replace keeps a single page fragment in the content area, even when the activity is
        // recreated and the framework has already restored the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only KEYCODE_MENU is offered to the fragment; other key-ups go straight to the activity.
        if (fragment != null && keyCode == KeyEvent.KEYCODE_MENU && fragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back is offered with a null event; when the fragment consumes it, the activity stays
        // open.
        if (fragment != null && fragment.handleKeyEvent(KeyEvent.KEYCODE_BACK, null)) {
            return;
        }
        super.onBackPressed();
    }

    /** Pads the page below the status bar (true) or lets it draw under it (false). */
    public void applyStatusBarPadding(boolean apply) {
        android.view.View content = findViewById(android.R.id.content);
        if (content != null) {
            // The padding goes on the container that holds the fragment, so the whole page moves
            // down by the status bar height.
            int top = apply ? com.ixrovo.modulebasic.util.PajkStatusBar.getStatusBarHeight(this) : 0;
            content.setPadding(content.getPaddingLeft(), top, content.getPaddingRight(), content.getPaddingBottom());
        }
    }
}
