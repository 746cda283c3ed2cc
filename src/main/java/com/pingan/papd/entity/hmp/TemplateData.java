/*
 * Serializable layout data whose int flags count as on only when exactly 1. Its rows are reached
 * through null-safe accessors: getRowSize counts a null list as zero rows, and getItemInfoList
 * turns a null list, an out-of-range index or a null row into an empty list, so callers can loop
 * without checks.
 */
package com.pingan.papd.entity.hmp;

import com.ixrovo.hm.sdk.android.entity.OPMShowcase;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * The layout of a template floor: its title bar, its lines and gaps, and its rows of image items
 * placed on a grid (left/top/width/height in cells of a bRow x bColumn grid).
 */
public class TemplateData implements Serializable {

    public TitleInfo titleInfo;
    /** 1 = the title bar shows */
    public int showTitleBar;
    /** 1 = a line under the title */
    public int titleBottomLine;
    /** 1 = vertical / horizontal lines between the items */
    public int itemVLine;
    public int itemHLine;
    /** dp between the items of a horizontal template */
    public int horizontalGap;
    public List<List<ItemInfo>> rows;

    public static class TitleInfo implements Serializable {
        public String summary;
    }

    public static class ItemInfo implements Serializable {
        public int left;
        public int top;
        public int width;
        public int height;
        public int bRow;
        public int bColumn;
        /** the row's height / width */
        public double bhwRatio;
        /** the item's height / width and its width / the screen's (horizontal template) */
        public double hwRatio;
        public double widthRatio;
        /** 1 = the showcase title shows over the image */
        public int showTitle;
        /** the item's index among all the template's items */
        public int posInItems;
        public OPMShowcase opmShowcase;

        public String imgUrl() {
            // Null when there is no showcase, so callers check the result rather than opmShowcase.
            return opmShowcase == null ? null : opmShowcase.imgUrl;
        }

        public String operationContent() {
            return opmShowcase == null ? null : opmShowcase.operationContent;
        }

        public boolean isGif() {
            String url = imgUrl();
            // Decided by the address's ending alone, ignoring case: "a/B.GIF" counts, "a.gif?x=1"
            // does not, and a null showcase or address is not a GIF.
            return url != null && url.toLowerCase().endsWith(".gif");
        }
    }

    public boolean showTitleBar() {
        // Any other value counts as off; for example, showTitleBar = 2 hides the bar.
        return showTitleBar == 1;
    }

    public boolean drawTitleBottomLine() {
        return titleBottomLine == 1;
    }

    public boolean drawItemVLine() {
        return itemVLine == 1;
    }

    public boolean drawItemHLine() {
        return itemHLine == 1;
    }

    public int getHorizontalTemplateGap() {
        return horizontalGap;
    }

    public int getRowSize() {
        return rows == null ? 0 : rows.size();
    }

    /** the items of that row (empty for a missing row) */
    public List<ItemInfo> getItemInfoList(int row) {
        if (rows == null || row < 0 || row >= rows.size() || rows.get(row) == null) {
            // Returns the shared immutable empty list, so callers must not add to the result. A
            // present row is returned itself, not copied.
            return Collections.emptyList();
        }
        return rows.get(row);
    }
}
