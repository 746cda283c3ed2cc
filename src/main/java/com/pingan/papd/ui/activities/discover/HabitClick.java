/*
 * Callback that ForumAdapter invokes with the view tapped on a habit row.
 */
package com.pingan.papd.ui.activities.discover;

import android.view.View;

public interface HabitClick {
     void onHabitClick(View v);
}
