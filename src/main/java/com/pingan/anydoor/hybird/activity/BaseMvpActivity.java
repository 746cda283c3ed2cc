/*
 * Fixes the order in which a presenter-driven screen is set up during onCreate, so subclasses only
 * fill in each step.
 */
package com.pingan.anydoor.hybird.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen driven by its presenter: made first, then the views, their state, their listeners and
 * the opening transition.
 */
public abstract class BaseMvpActivity<P> extends Activity {
    protected P mPresenter;

    public abstract P createPresenter();

    protected abstract void createView(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void enterAnim();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made before any view step, so createView, initView and initEvent can
        // already use mPresenter.
        mPresenter = createPresenter();
        createView(savedInstanceState);
        initView();
        initEvent();
        enterAnim();
    }
}
