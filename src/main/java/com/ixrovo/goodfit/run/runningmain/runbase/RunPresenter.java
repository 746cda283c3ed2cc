/*
 * Abstract presenter base that keeps the IRunView given to its constructor.
 */
package com.ixrovo.goodfit.run.runningmain.runbase;

public abstract class RunPresenter<V extends IRunView,M extends RunModel> {

    private V view;

    public RunPresenter(V view) {
        this.view = view;
    }
}
