/*
 * Turns font and del tags found during HTML parsing into spans on the output text: a font tag with
 * an sp attribute becomes an absolute text size, and a del tag becomes a strikethrough. Each open
 * tag pushes the current text length on a shared stack and each close tag pops it, so the span
 * covers the text written between the pair. A font tag also pushes its sp value on a second stack.
 * Pairs must nest properly, because both tag kinds share startPositions.
 */
package com.pingan.papd.hmp.html.helper;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;

import java.util.Stack;

import org.xml.sax.Attributes;

public class CustomerTagHander implements HtmlParser.TagHandler {

    private Context context;
    private Stack<Integer> startPositions;
    private Stack<String> sizes;

    public CustomerTagHander(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            handleOpenTag(tag, output, attributes);
        } else {
            handleCloseTag(tag, output, attributes);
        }
        // Returns true only for del, on both open and close; other tags, font included, return
        // false.
        return isDelTag(tag);
    }

    private void handleOpenTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            startFontSize(output, attributes);
        } else if (tag.equalsIgnoreCase("del")) {
            startStrike(output);
        }
    }

    private void handleCloseTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            endFontSize(output);
        } else if (tag.equalsIgnoreCase("del")) {
            endStrike(output);
        }
    }

    private void startFontSize(Editable text, Attributes attributes) {
        if (startPositions == null) {
            startPositions = new Stack<>();
        }
        startPositions.push(text.length());

        if (sizes == null) {
            sizes = new Stack<>();
        }
        sizes.push(HtmlParser.getAttributeValue(attributes, "sp"));
    }

    private void endFontSize(Editable text) {
        // A font close with no recorded size does nothing and leaves startPositions as it is.
        if (sizes == null || sizes.empty()) {
            return;
        }
        int start = startPositions.pop();
        try {
            // The size is popped before it is parsed, so a missing or non-numeric sp still removes
            // both entries and only skips the span. Example: an open at length 5 with sp="16" and
            // a close at length 8 give a 16sp span over 5..8.
            int size = Integer.parseInt(sizes.pop());
            text.setSpan(new AbsoluteSizeSpan(spToPx(context, size)),
                    start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int spToPx(Context context, int spValue) {
        // Scales by the display metrics' font scaling, and the cast truncates toward zero.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }



    private void startStrike(Editable output) {
        if (startPositions == null) {
            startPositions = new Stack<>();
        }
        startPositions.push(output.length());
    }

    private void endStrike(Editable output) {
        // Pops the position pushed by the matching del open, so it expects that open to have come
        // first.
        output.setSpan(new StrikethroughSpan(), startPositions.pop(), output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean isDelTag(String tag) {
        if (tag.equalsIgnoreCase("del")) {
            return true;
        }
        return false;
    }
}
