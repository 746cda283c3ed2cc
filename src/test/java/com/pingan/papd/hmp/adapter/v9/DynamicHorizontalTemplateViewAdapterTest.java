/*
 * Binds two items through one horizontal template adapter and checks the cell size and title of
 * each. Width comes from the screen width times the item's widthRatio, and height from that width
 * times hwRatio. The test expects every cell to keep the first cell's height even when a later
 * item asks for more. It also expects font markup to be stripped from titles and a title to be
 * hidden when showTitle is 0.
 */
package com.pingan.papd.hmp.adapter.v9;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.papd.entity.hmp.DynamicTemplateData;
import com.pingan.papd.entity.hmp.TemplateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DynamicHorizontalTemplateViewAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an item at 40% of the screen width with the given height-to-width ratio, title flag
     * and title. The image URL is made from the title only so that each item gets its own.
     */
    private static TemplateData.ItemInfo item(double hwRatio, int showTitle, String title) {
        TemplateData.ItemInfo item = new TemplateData.ItemInfo();
        item.widthRatio = 0.4;
        item.hwRatio = hwRatio;
        item.showTitle = showTitle;
        item.opmShowcase = new OPMShowcase();
        item.opmShowcase.title = title;
        item.opmShowcase.imgUrl = "http://img/" + title + ".png";
        return item;
    }

    @Test
    public void cellsAreSizedFromTheScreenAndCappedByTheFirstCell() {
        DynamicHorizontalTemplateViewAdapter adapter = new DynamicHorizontalTemplateViewAdapter(context,
                Arrays.asList(item(0.5, 1, "<font sp=\"12\">Flu</font> shot"), item(1.0, 0, "Checkup")),
                new DynamicTemplateData());
        FrameLayout parent = new FrameLayout(context);
        // For example, a 1080-pixel screen gives 432, so the first cell with hwRatio 0.5 expects
        // 432 by 216.
        int width = (int) (DisplayUtil.getScreenWidth(context) * 0.4);

        DynamicHorizontalTemplateViewAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        ViewGroup.LayoutParams lp = first.itemLayout.getLayoutParams();
        assertEquals(width, lp.width);
        assertEquals((int) (width * 0.5), lp.height);
        // The font tag leaves no mark in the text, only its content, so the title reads "Flu
        // shot".
        assertEquals("Flu shot", first.title.getText().toString());
        assertEquals(View.VISIBLE, first.title.getVisibility());

        DynamicHorizontalTemplateViewAdapter.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        // Item two asks for hwRatio 1.0, which is 432 high on a 1080-pixel screen, yet 216, the
        // first cell's height, is expected.
        assertEquals((int) (width * 0.5), second.itemLayout.getLayoutParams().height);
        assertEquals(View.GONE, second.title.getVisibility());
    }
}
