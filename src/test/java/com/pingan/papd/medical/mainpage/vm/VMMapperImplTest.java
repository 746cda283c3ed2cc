/*
 * Checks how the mapper turns page and doctor data into list rows, leaving out bad booths and the
 * widgets of services the user lacks. Booths are built with codes from their index ("b0", "b1",
 * ...), so the assertions can tell which ones survive. The mapper is run once with the page's own
 * code and once with another page code.
 */
package com.pingan.papd.medical.mainpage.vm;

import static org.junit.Assert.assertEquals;

import com.pingan.papd.medical.mainpage.entity.MainPageModule;
import com.pingan.papd.medical.mainpage.entity.OctopusBooth;
import com.pingan.papd.medical.mainpage.entity.OctopusLandingPageQueryResp;
import com.pingan.papd.medical.mainpage.entity.PersonListAndDialogBoothsResp;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VMMapperImplTest {

    @Test
    public void widgetsOfServicesTheUserLacksAndBadBoothsAreLeftOut() {
        MainPageModule module = new MainPageModule();
        // Five booths: b0 and b1 name services, b2 has no widget class, b3 is not JSON, b4 names
        // no service.
        module.mpModuleData = page("phys-consult-pd",
                "{\"code\":\"sugar\",\"bizName\":\"controlSugarHelper\",\"widgetClassType\":\"widgetclass-template-v\"}",
                "{\"code\":\"check\",\"bizName\":\"healthCheck\",\"widgetClassType\":\"widgetclass-template-v\"}",
                "{\"code\":\"noType\"}",
                "not json",
                "{\"code\":\"ad\",\"widgetClassType\":\"widgetclass-ad\"}");
        module.pDoctorData = new PersonListAndDialogBoothsResp();
        Map<String, Object> extend = new HashMap<>();
        extend.put("controlSugarHelper", true);
        extend.put("healthCheck", false);
        // The service flags the mapper reads: b0's service is on and b1's is off; b4 has no
        // bizName, so no flag applies to it.
        module.pDoctorData.extendModule = extend;

        MainPageData data = new VMMapperImpl().map(module);
        // b1 drops for its false flag, b2 for its missing class, and b3 because it cannot be
        // parsed, which leaves b0 and b4.
        assertEquals(List.of("b0", "b4"), boothCodes(data));

        // with the doctors' data, another page code keeps only the doctor rows
        module.mpModuleData.code = "other-page";
        assertEquals(List.of(), boothCodes(new VMMapperImpl().map(module)));
    }

    /**
     * Builds a page with one booth per JSON string, coded "b" plus its index, so the third string
     * becomes "b2".
     */
    private static OctopusLandingPageQueryResp page(String code, String... widgets) {
        OctopusLandingPageQueryResp page = new OctopusLandingPageQueryResp();
        page.code = code;
        page.booths = new ArrayList<>();
        for (int i = 0; i < widgets.length; i++) {
            OctopusBooth booth = new OctopusBooth();
            booth.code = "b" + i;
            booth.mJsonData = widgets[i];
            page.booths.add(booth);
        }
        return page;
    }

    /**
     * Keeps only the rows whose data is a widget module and returns their booth codes in order;
     * doctor and dialog rows are skipped.
     */
    private static List<String> boothCodes(MainPageData data) {
        List<String> codes = new ArrayList<>();
        for (AbsItemInfo item : data.mMainPageDataList) {
            if (item.getData() instanceof DCWidgetModuleInfo) {
                codes.add(((DCWidgetModuleInfo) item.getData()).code);
            }
        }
        return codes;
    }
}
