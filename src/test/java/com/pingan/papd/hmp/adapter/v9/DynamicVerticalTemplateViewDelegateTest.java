/*
 * Binds one vertical template module through the delegate and checks the title bar, its summary
 * line and a single grid row of placed cells. The data goes in as a PageModuleInfoWrapper inside a
 * list of module items, and the delegate is bound at position 0 of that list. setContext is called
 * before onCreateItemViewHolder because creating and binding the view need the context. The grid
 * is four columns wide, so one column is a quarter of the screen width, and each cell's margin and
 * width follow from its column and span.
 */
package com.pingan.papd.hmp.adapter.v9;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.papd.entity.PageModuleInfoWrapper;
import com.pingan.papd.entity.hmp.DynamicTemplateData;
import com.pingan.papd.entity.hmp.TemplateData;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.views.recycler.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicVerticalTemplateViewDelegateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Makes a cell on a one-row, four-column grid that starts at column left and spans width
     * columns, with block ratio 0.25. Only the image URL is set on its showcase.
     */
    private static TemplateData.ItemInfo cell(int left, int width, String url) {
        TemplateData.ItemInfo item = new TemplateData.ItemInfo();
        item.left = left;
        item.width = width;
        item.height = 1;
        item.bRow = 1;
        item.bColumn = 4;
        item.bhwRatio = 0.25;
        item.opmShowcase = new OPMShowcase();
        item.opmShowcase.imgUrl = url;
        return item;
    }

    @Test
    public void bindsTheTitleAndOneRowOfCellsOnTheTemplateGrid() {
        DynamicTemplateData data = new DynamicTemplateData();
        data.code = "MP_TEMPLATE";
        data.title = "Departments";
        data.templateData = new TemplateData();
        // showTitleBar 1 turns the title bar on; the title text comes from data.title and the
        // second line from titleInfo.summary.
        data.templateData.showTitleBar = 1;
        data.templateData.titleInfo = new TemplateData.TitleInfo();
        data.templateData.titleInfo.summary = "pick one";
        // One row with two cells: column 0 spanning one column and column 1 spanning three, which
        // together fill all four columns.
        data.templateData.rows = Collections.singletonList(Arrays.asList(
                cell(0, 1, "http://img/a.png"), cell(1, 3, "http://img/b.png")));
        List<BaseModuleItem<OPMMainPageInfo>> items = new ArrayList<>();
        items.add(new PageModuleInfoWrapper(data));

        DynamicVerticalTemplateViewDelegate delegate = new DynamicVerticalTemplateViewDelegate();
        delegate.setContext(context);
        // The FrameLayout serves only as the parent to inflate the holder's view into.
        BaseViewHolder holder = delegate.onCreateItemViewHolder(new FrameLayout(context));
        delegate.onBindItemViewHolder(holder, items, 0);

        View root = holder.itemView;
        // The title id is taken from another module's R class than the other ids, so it belongs to
        // a layout from that module.
        assertEquals("Departments", ((TextView) root.findViewById(com.ixrovo.scan.R.id.tv_title)).getText().toString());
        assertEquals("pick one", ((TextView) root.findViewById(R.id.tv_title_sub)).getText().toString());
        ViewGroup rows = root.findViewById(R.id.dyn_view_vel_layout);
        assertEquals(1, rows.getChildCount());
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals(2, row.getChildCount());
        // On a 1080-pixel screen a quarter is 270, so the second cell expects a left margin of 270
        // and a width of 810. Math.round matters only when the width does not divide by four.
        double quarter = DisplayUtil.getScreenWidth(context) / 4.0;
        FrameLayout.LayoutParams second = (FrameLayout.LayoutParams) row.getChildAt(1).getLayoutParams();
        assertEquals((int) Math.round(quarter), second.leftMargin);
        assertEquals((int) Math.round(quarter * 3), second.width);
    }
}
