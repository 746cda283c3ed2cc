package com.ixrovo.widgetutil.pulltorefresh;

/** The pull indicators' texts. */
public interface ILoadingLayout {
    /** The line under the spinner, e.g. when the list was last updated. */
    void setLastUpdatedLabel(CharSequence label);
}
