/*
 * Marker interface with no members; the running-screen views implement it, and RunPresenter bounds
 * its view type with it.
 */
package com.ixrovo.goodfit.run.runningmain.runbase;

public interface IRunView {
}
