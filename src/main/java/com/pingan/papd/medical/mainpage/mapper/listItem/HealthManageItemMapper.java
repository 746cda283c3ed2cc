/*
 * Turns a module widget into a health-manage list item after attaching the course-category booths
 * taken from the page module. The page module's booth response is converted to its view type, then
 * cut down to at most five named categories with one course each. Each kept category has its name
 * cut to four characters, and its course jump URL is replaced by the widget's URL for that course
 * id. For the online-consult module with a valid active tab, a category built from the tab's
 * title, image and link is put at the head of the final list. The result is written into the
 * content object returned by toRealDCWidgetContent, and HealthManageItemInfo then wraps the model
 * with the browse count.
 */
package com.pingan.papd.medical.mainpage.mapper.listItem;

import android.text.TextUtils;

import com.pingan.papd.medical.mainpage.entity.MainPageModule;
import com.pingan.papd.medical.mainpage.mapper.AbsItemMapper;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentHealthManage;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VCourseCategoryResp;
import com.pingan.papd.medical.mainpage.ventity.VCourseResp;
import com.pingan.papd.medical.mainpage.ventity.VHealthSourceBoothsResp;
import com.pingan.papd.medical.mainpage.ventity.listitem.HealthManageItemInfo;

import java.util.ArrayList;
import java.util.List;

public class HealthManageItemMapper extends AbsItemMapper<AbsItemInfo, DCWidgetModuleInfo, MainPageModule> {
    public HealthManageItemMapper(int viewType) {
        super(viewType);
    }

    @Override
    protected AbsItemInfo mapItem(DCWidgetModuleInfo model, int browseNum, MainPageModule mainPageModule) {
        // The booths are attached to the model before it is wrapped, so the item is built from the
        // already filtered data.
        attachHealthSourceBooths(model, mainPageModule);
        return new HealthManageItemInfo(browseNum, model);
    }

    /**
     * 为 视图模型 填充健康教育类目集合
     *
     * @param model          视图模型
     * @param mainPageModule 页面模块数据
     */
    private void attachHealthSourceBooths(DCWidgetModuleInfo model, MainPageModule mainPageModule) {
        // If the page module or its booth response is null, the model is left untouched.
        if (mainPageModule != null && mainPageModule.healthSourceBoothsResp != null) {
            VHealthSourceBoothsResp vHealthSourceBoothsResp = EntiyMapper.map(mainPageModule.healthSourceBoothsResp, VHealthSourceBoothsResp.class);
            updateBooths(model, vHealthSourceBoothsResp);
        }
    }

    /**
     * fill data to VHealthSourceBoothsResp
     */
    public void updateBooths(DCWidgetModuleInfo dcWidgetModuleInfo, VHealthSourceBoothsResp vHealthSourceBoothsResp) {
        // Any exception is printed and swallowed, for example a ClassCastException when the
        // content is not the health-manage type. The model is then left as it was, or only partly
        // updated.
        try {
            if (dcWidgetModuleInfo == null || dcWidgetModuleInfo.realWidgetContent == null) {
                return;
            }
            DCWidgetContentHealthManage realDCWidgetContent = (DCWidgetContentHealthManage) dcWidgetModuleInfo.realWidgetContent.toRealDCWidgetContent();
            // This is an identity check. If the exact same booth instance was already processed,
            // nothing is redone; a new or absent one is filtered again and may get the active-tab
            // category prepended.
            if (realDCWidgetContent.boothsResp == null || realDCWidgetContent.boothsResp != vHealthSourceBoothsResp) { //数据未变化时，过滤
                // filterCategories returns null when there are no categories, which clears the
                // booths unless addActiveTabCategory recreates them.
                realDCWidgetContent.boothsResp = filterCategories(vHealthSourceBoothsResp, realDCWidgetContent);
                //动态配置的医生页角标 转换成 类目列表，添加到 类目列表的头部
                addActiveTabCategory(dcWidgetModuleInfo, realDCWidgetContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态配置的医生页角标 转换成 类目列表，添加到 类目列表的头部
     */
    private void addActiveTabCategory(DCWidgetModuleInfo info, DCWidgetContentHealthManage realWidgetContent) {
        // Only the module with this mpCode gets the active-tab category; every other module keeps
        // just the filtered list.
        if ("phys-consult-pd".equals(info.mpCode)) { //咨询在线的模块
            if (realWidgetContent.isActiveTabValid()) { //存在有效动态性配置
                //若无类目数据，先生成空的类目数据，保证类目第一模块能够显示
                if (realWidgetContent.boothsResp == null
                        || realWidgetContent.boothsResp.isEmpty()) {
                    // Creates an empty container so the tab category still has a list to go into;
                    // courseCategoryRespcList stays null on this new object.
                    realWidgetContent.boothsResp = new VHealthSourceBoothsResp();
                    realWidgetContent.boothsResp.finalCCRespList = new ArrayList<VCourseCategoryResp>();
                }
                //动态配置的医生页角标 转换成 类目列表，添加到 类目列表的头部
                VCourseCategoryResp activeTabCategoryResp = buildCategoryFromActiveTab(realWidgetContent);
                // Index 0 makes the tab category the first entry, so the list can hold six
                // entries: five filtered categories plus this one.
                realWidgetContent.boothsResp.finalCCRespList.add(0, activeTabCategoryResp);
            }
        }
    }

    /**
     * 动态配置的医生页角标 转换成 类目
     */
    private VCourseCategoryResp buildCategoryFromActiveTab(DCWidgetContentHealthManage content) {
        // Builds a category with exactly one course, filled only with the tab's image and action
        // URL; its courseId is left unset.
        VCourseCategoryResp vCourseCategoryResp = new VCourseCategoryResp();
        vCourseCategoryResp.categoryName = content.activedTabTitle;
        vCourseCategoryResp.courseRespList = new ArrayList<VCourseResp>();
        VCourseResp vCourseResp = new VCourseResp();
        vCourseResp.coursePicture = content.activedImgUrl;
        vCourseResp.jumpUrl = content.activedActionUrl;
        vCourseCategoryResp.courseRespList.add(vCourseResp);
        return vCourseCategoryResp;
    }

    /**
     * 确保
     * 返回 类目数 : 最多5 ； 课程节目数 ：1
     */
    private VHealthSourceBoothsResp filterCategories(VHealthSourceBoothsResp vHealthSourceBoothsResp, DCWidgetContentHealthManage content) {
        // A null response, or one with no categories, yields null rather than an empty result.
        if (vHealthSourceBoothsResp == null) {
            return null;
        }
        List<VCourseCategoryResp> courseCategoryRespcList = vHealthSourceBoothsResp.courseCategoryRespcList;
        int size = courseCategoryRespcList == null ? 0 : courseCategoryRespcList.size();
        if (size == 0) { //无类目列表，直接返回
            return null;
        }

        List<VCourseCategoryResp> categoryRespList = null;
        // subList is a view backed by the source list. For example, with 7 categories, indexes 0
        // to 4 are kept.
        if (size > 5) { //若类目数量大于5 -> 截取前五个
            categoryRespList = courseCategoryRespcList.subList(0, 5);
        } else {
            categoryRespList = courseCategoryRespcList;
        }

        List<VCourseCategoryResp> finalCCRespList = new ArrayList<VCourseCategoryResp>();
        // Invalid entries are dropped after the cut, so one bad entry among the first five is not
        // replaced by the sixth; the result can then hold fewer than five.
        for (VCourseCategoryResp vCategoryResp : categoryRespList) {
            if (vCategoryResp == null || TextUtils.isEmpty(vCategoryResp.categoryName)) { //在类目数据中删除无效数据
                continue;
            }
            List<VCourseResp> VCourseRespList = vCategoryResp.courseRespList;
            int svSize = VCourseRespList == null ? 0 : VCourseRespList.size();
            if (svSize == 0) { //若类目下没有课程，删除此类目
                continue;
            }
            if (svSize > 1) { //若课程节目数 > 1 ,截取第一个
                // The category object is changed in place, and its course list becomes a
                // one-element view of the original.
                vCategoryResp.courseRespList = VCourseRespList.subList(0, 1);
            }
            //替换掉 Course 中的 jumpUrl , 使用微件中按课程id对应的 jumpUrl
            VCourseCategoryResp vCourseCategoryResp = fillCourseJumpUrls(vCategoryResp, content);
            finalCCRespList.add(vCourseCategoryResp);
        }
        // The filtered list goes into finalCCRespList, while courseCategoryRespcList still holds
        // the full original list.
        vHealthSourceBoothsResp.finalCCRespList = finalCCRespList;
        return vHealthSourceBoothsResp;
    }

    /**
     * 截断类目名称并修改课程的jumpUrl
     */
    private VCourseCategoryResp fillCourseJumpUrls(VCourseCategoryResp vCategoryResp, DCWidgetContentHealthManage content) {
        // With null content, the category is returned as is: its name is not truncated and its
        // URLs are not replaced.
        if (content == null) {
            return vCategoryResp;
        }
        if (vCategoryResp == null) {
            return null;
        }
        List<VCourseResp> VCourseRespList = vCategoryResp.courseRespList;
        int svSize = VCourseRespList == null ? 0 : VCourseRespList.size();
        if (svSize == 0) { //若课程为空，无需处理
            return vCategoryResp;
        }
        String categoryName = vCategoryResp.categoryName;
        // Truncation happens only on this path, that is, when content is present and the category
        // has courses.
        vCategoryResp.categoryName = truncateCategoryName(categoryName);
        for (VCourseResp vCourseResp : VCourseRespList) {
            if (vCourseResp == null) {
                continue;
            }
            // Every course's existing jumpUrl is overwritten with whatever the widget lookup
            // returns for the course id as a string.
            vCourseResp.jumpUrl = DCWidgetContentHealthManage.getJumpUrlByCourseId(content, String.valueOf(vCourseResp.courseId));
        }
        return vCategoryResp;
    }

    /**
     * 类别名称：限制最大四个字
     */
    private String truncateCategoryName(String categoryName){
        if(TextUtils.isEmpty(categoryName)){
            return categoryName;
        }
        // The name is trimmed first and then cut. For example, " Nutrition " becomes "Nutr"; a
        // name of four or fewer characters after trimming is kept whole.
        String trimCategoryName = categoryName.trim();
        if(trimCategoryName.length()>4){
            return trimCategoryName.substring(0,4);
        }else{
            return trimCategoryName;
        }
    }

}
