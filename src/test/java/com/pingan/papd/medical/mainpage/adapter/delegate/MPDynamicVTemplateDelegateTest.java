/*
 * Places a vertical template booth on the medical page through the gateway, opens the page and
 * checks the floor it becomes. The test checks the floor's title, its single grid row of two cells
 * and the second cell's placement. It then clicks that cell and expects an activity to start for
 * the cell's action. The screen is closed after each test, as the page's loads answer late.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalPageScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MPDynamicVTemplateDelegateTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void aTemplateFloorPlacesItsCellsOnTheGridUnderItsTitleAndOpensACell() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007073");
        SportMethods.clearPage(g, "phys-consult-pd");
        // The block is a grid of four columns by one row. One cell sits at column 0 spanning one
        // column, the other at column 1 spanning three, and each has its own action.
        SportMethods.placeBooth(g, "phys-consult-pd", "tpl", "{\"widgetClassType\":\"widgetclass-template-v\","
                + "\"contentClassType\":\"contentclass-template-v\",\"showTitle\":true,\"widgetTitle\":{\"title\":\"Find a doctor\"},"
                + "\"widgetContent\":{\"blocks\":[{\"cols\":4,\"rows\":1,\"hwRatio\":0.25,\"items\":["
                + "{\"left\":0,\"top\":0,\"width\":1,\"height\":1,\"imgUrl\":\"a.png\",\"action\":\"pajk://doctor/heart\"},"
                + "{\"left\":1,\"top\":0,\"width\":3,\"height\":1,\"imgUrl\":\"b.png\",\"action\":\"pajk://doctor/skin\"}]}]}}");

        screen = MedicalPageScreen.open();
        // Waits until the floor's grid holds at least one row, since the booth arrives after the
        // page opens.
        screen.settle(() -> screen.find(R.id.dyn_view_vertical_layout) != null
                && ((ViewGroup) screen.find(R.id.dyn_view_vertical_layout)).getChildCount() > 0);
        View floor = screen.row(R.id.dyn_view_vertical_layout);
        ViewGroup rows = screen.find(R.id.dyn_view_vertical_layout);
        assertEquals("Find a doctor", ((TextView) floor.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals(2, row.getChildCount());
        // the second cell starts one column (a quarter of the grid) in and spans the other three
        ViewGroup.MarginLayoutParams second = (ViewGroup.MarginLayoutParams) row.getChildAt(1).getLayoutParams();
        // With a 1080-pixel grid a column is 270, so the margin is 270 and the width 810. The
        // delta of 3 allows for each value being rounded on its own.
        assertEquals(second.width, 3 * second.leftMargin, 3);

        row.getChildAt(1).performClick();
        // The started intent should carry a SchemeItem whose content is the clicked cell's action.
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("pajk://doctor/skin", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
