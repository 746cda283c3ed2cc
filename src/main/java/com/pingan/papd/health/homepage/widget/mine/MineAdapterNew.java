/*
 * Only the row holder is defined here. It keeps the two views a corner marker can go on and a flag
 * for the text tag.
 */
package com.pingan.papd.health.homepage.widget.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The "mine" page's list adapter; its rows' holders carry the corner views. */
public class MineAdapterNew {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /** The badge dot of the row. */
        public View badgeView;
        /** The view a text corner tag is placed at. */
        public View anchorView;
        /** Whether a text corner tag stands for this row. */
        public boolean isMarked;

        /**
         * isMarked is not set here, so a new holder starts unmarked (false).
         */
        public ViewHolder(View itemView, View badgeView, View anchorView) {
            super(itemView);
            this.badgeView = badgeView;
            this.anchorView = anchorView;
        }
    }
}
