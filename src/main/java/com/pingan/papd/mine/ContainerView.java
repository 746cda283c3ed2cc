/*
 * FrameLayout that lays small white-on-red text tags over its rows at set offsets, using left and
 * top margins, and tracks one TextView per code in a map. Callers add a tag, later move it with
 * reuseTag or drop it, and removeTagsNotIn prunes codes no longer shown. The map and the child
 * views must stay in step, so tags are removed only through removeTag.
 */
package com.pingan.papd.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The "mine" page's container, which draws the text corner tags of its rows over them, one per booth code. */
public class ContainerView extends FrameLayout {
    /**
     * Keyed by code in insertion order; it holds the same TextViews that are children of this
     * layout.
     */
    private final Map<String, TextView> tags = new LinkedHashMap<>();

    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a tag with this text for the code at (left, top) in this container. */
    public void addTag(String code, String text, int top, int left) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextColor(Color.WHITE);
        tag.setBackgroundColor(Color.RED);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;
        addView(tag, lp);
        tags.put(code, tag);
    }

    /** The code's tag moved to (left, top), or null when the code has none. */
    public TextView reuseTag(int left, int top, String code) {
        // Unlike addTag, this method takes left before top.
        TextView tag = tags.get(code);
        if (tag != null) {
            LayoutParams lp = (LayoutParams) tag.getLayoutParams();
            lp.leftMargin = left;
            lp.topMargin = top;
            // setLayoutParams makes the new margins take effect on the next layout.
            tag.setLayoutParams(lp);
        }
        return tag;
    }

    public void removeTag(String code) {
        TextView tag = tags.remove(code);
        if (tag != null) {
            removeView(tag);
        }
    }

    /** Removes the tags of every code not in codes. */
    public void removeTagsNotIn(List<String> codes) {
        // The keys are copied first because removeTag deletes from the map being walked; a null
        // list removes every tag.
        for (String code : new ArrayList<>(tags.keySet())) {
            if (codes == null || !codes.contains(code)) {
                removeTag(code);
            }
        }
    }

    public void removeAllTags() {
        for (String code : new ArrayList<>(tags.keySet())) {
            removeTag(code);
        }
    }
}
