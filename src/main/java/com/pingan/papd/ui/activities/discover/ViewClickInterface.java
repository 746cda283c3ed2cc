/*
 * Callback that receives a ForumAdapter and an item position when a row is clicked.
 */
package com.pingan.papd.ui.activities.discover;

public interface ViewClickInterface {
     void onAdapterItemClick(ForumAdapter adapter, int position);
}
