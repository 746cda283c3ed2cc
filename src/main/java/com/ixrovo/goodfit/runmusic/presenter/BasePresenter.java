/*
 * Marker interface without methods that bounds BaseView's presenter type.
 */
package com.ixrovo.goodfit.runmusic.presenter;

public interface BasePresenter {
}
