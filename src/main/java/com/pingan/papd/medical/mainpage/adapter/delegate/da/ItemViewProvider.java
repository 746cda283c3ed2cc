/*
 * Two-step contract for a card row: create the view once for a context, then bind any data object
 * to it.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.da;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the row view of a scrolling card.
 */
public interface ItemViewProvider {
    View onCreateView(Context context);

    void onBindView(Object data, View view);
}
