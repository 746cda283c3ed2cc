/*
 * Contract for factories that build a refreshable view for a sport model inside a given parent.
 */
package com.ixrovo.goodfit.sport.common;

import android.view.ViewGroup;

import com.ixrovo.goodfit.sport.Model.SportModel;

public interface IProvider {
    IRefreshView createRefreshView(ViewGroup parent, SportModel sportModel);
}
