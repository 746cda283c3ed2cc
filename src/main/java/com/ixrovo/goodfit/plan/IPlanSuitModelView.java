/*
 * Callbacks a plan presenter uses to drive the plan screen's display.
 */
package com.ixrovo.goodfit.plan;

public interface IPlanSuitModelView {
    void showLoading();

    void showEmpty();

    void refreshPlanView();
}
