/*
 * Empty model class, used only as the upper bound of RunPresenter's model type.
 */
package com.ixrovo.goodfit.run.runningmain.runbase;

public class RunModel {
}
