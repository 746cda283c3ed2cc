/*
 * A plain holder with two public view fields and no logic.
 */
package com.ixrovo.eventanalysis.autoevent;

import android.view.View;

/**
 * The view that a tap hit, and the root it was searched from.
 */
public class TouchViewInfo {
    public View touchView;
    public View rootView;
}
