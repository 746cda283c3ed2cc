/*
 * View half of the pair: it is handed a presenter that implements BasePresenter.
 */
package com.ixrovo.goodfit.runmusic.presenter;

public interface BaseView<T extends BasePresenter>{
    void setPresenter(T presenter);

}
