/*
 * Package-private interface whose single member is a no-argument refresh method.
 */
package com.ixrovo.goodfit.plan.widgets;

interface IPlanRecommendModelView {
    void refresh();
}
