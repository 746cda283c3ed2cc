/*
 * One callback per pull direction, each given that operation's result as an untyped Object.
 */
package com.ixrovo.widgetutil.pulltorefresh;

/** Told when a refresh (pull down) or a load of more (pull up) has finished, with its result. */
public interface IOnRefreshComplete {
    void onRefreshComplete(Object result);

    void onLoadMoreComplete(Object result);
}
