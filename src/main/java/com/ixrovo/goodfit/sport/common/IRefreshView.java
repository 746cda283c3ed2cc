/*
 * Contract for a view whose content can be refreshed on request.
 */
package com.ixrovo.goodfit.sport.common;

public interface IRefreshView {
    void refresh();
}
