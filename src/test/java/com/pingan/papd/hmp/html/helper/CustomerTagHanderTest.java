/*
 * Parses short HTML through HtmlParser with CustomerTagHander and checks the spans left on the
 * text. A font tag with an sp size should become one AbsoluteSizeSpan over its content, and del a
 * StrikethroughSpan. A font tag without a size should add no span and should not split the strike
 * of a del that encloses it.
 */
package com.pingan.papd.hmp.html.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerTagHanderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fontSizesAndDeletedPricesBecomeSpans() {
        // The tags leave no characters behind, so the text is "Price 99 199".
        Spanned text = HtmlParser.fromHtml("Price <font sp=\"20\">99</font> <del>199</del>", new CustomerTagHander(context));

        assertEquals("Price 99 199", text.toString());
        AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals("99", text.subSequence(text.getSpanStart(sizes[0]), text.getSpanEnd(sizes[0])).toString());
        // The expected size converts sp to pixels with the display metrics and truncates to int; a
        // scale of 1.0 gives 20 and a scale of 2.0 gives 40.
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()), sizes[0].getSize());
        StrikethroughSpan[] strikes = text.getSpans(0, text.length(), StrikethroughSpan.class);
        assertEquals(1, strikes.length);
        assertEquals("199", text.subSequence(text.getSpanStart(strikes[0]), text.getSpanEnd(strikes[0])).toString());
    }

    @Test
    public void fontWithoutSizeLeavesEnclosingDelWhole() {
        // Here font sits inside del, so one strike must still reach across "199" and ".00".
        Spanned text = HtmlParser.fromHtml("<del>199<font>.00</font></del>", new CustomerTagHander(context));

        assertEquals(0, text.getSpans(0, text.length(), AbsoluteSizeSpan.class).length);
        StrikethroughSpan[] strikes = text.getSpans(0, text.length(), StrikethroughSpan.class);
        assertEquals(1, strikes.length);
        // A single span from 0 to 6 covers all of "199.00".
        assertEquals("199.00", text.subSequence(text.getSpanStart(strikes[0]), text.getSpanEnd(strikes[0])).toString());
    }
}
