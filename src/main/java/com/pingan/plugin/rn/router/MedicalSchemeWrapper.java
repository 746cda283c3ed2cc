/*
 * Static entry points that each turn one scheme action into a page jump or an event, and the class
 * holds no state. Most create a module page wrapper and call gotoPage with a fixed page name and
 * the params text. Some first rewrite that text with a SchemeJsonParser subclass. IM actions go
 * through the IMEntrance singleton, and doctor detail goes through the
 * DoctorDetailJumpDispatcherManager singleton. Refresh, tab change and preview-content actions
 * post EventBus events. gotoMedicalScheme turns JSON into a map for MedicalPageRouter.
 */
package com.pingan.plugin.rn.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.hm.sdk.android.event.PageTabChangeEvent;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.hmp.event.HomePageRefreshEvent;
import com.pingan.papd.media.preview.PreVideoActivity;
import com.pingan.papd.media.preview.bean.MediaBean;
import com.pingan.papd.medical.mainpage.entity.MpPreviewContent;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VMpPreviewContent;
import com.pingan.papd.medrn.imoperator.IMEntrance;
import com.pingan.papd.tfs.TFSToPathManager;
import com.pingan.papd.ui.activities.robot.RobotVideoActivity;
import com.pingan.plugin.rn.router.bundle.DefaultSchemeJsonParser;
import com.pingan.plugin.rn.router.bundle.DeptDoctorListSchemeJsonParser;
import com.pingan.plugin.rn.router.bundle.MsgBoxConsultItemSchemeJsonParser;
import com.pingan.plugin.rn.router.consult.doctor.DoctorDetailJumpDispatcherManager;
import com.pingan.plugin.rn.router.consult.im.ConsultIMModulePageWrapper;
import com.pingan.plugin.rn.router.consult.im.ConsultServiceBeginDiapatcher;
import com.pingan.plugin.rn.router.doctors.DoctorsModulePageWrapper;
import com.pingan.plugin.rn.router.pre.page.PreModulePageWrapper;
import com.pingan.plugin.rn.router.robot.RobotIMModulePageWrapper;
import com.pingan.plugin.rn.router.social.im.SocialIMModulePageWrapper;
import com.pingan.plugin.rn.util.SchemeImageUtils;
import com.pingan.utils.GsonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MedicalSchemeWrapper {

    /**
     * Unlike most siblings, the gotoPage result is dropped and nothing is returned.
     */
    public static void gotoSelectPatient(Context context, String params) {
        (new PreModulePageWrapper()).gotoPage(context, "SelectPatient", params);
    }

    public static boolean gotoDepartmentDoctorList(Context context, String params) {
        DeptDoctorListSchemeJsonParser schemeJsonParser = new DeptDoctorListSchemeJsonParser();
        // Copies deptName and deptCode into name and code. Empty or unparsable text becomes null,
        // and gotoPage receives that null.
        params = schemeJsonParser.parse(params);

        return (new DoctorsModulePageWrapper()).gotoPage(context, "DepartmentDoctorList", params);
    }

    public static boolean gotoDepartmentList(Context context, String params) {
        DefaultSchemeJsonParser schemeJsonParser = new DefaultSchemeJsonParser();
        // Text is reserialized after DaParamJsonNodeParser has processed it. Empty or invalid JSON
        // gives null, which gotoPage still receives.
        params = schemeJsonParser.parse(params);

        return (new DoctorsModulePageWrapper()).gotoPage(context, "DepartmentList", params);
    }

    public static boolean gotoVideoDoctorsHall(Context context) {
        // Pages that take no parameters are opened with null params.
        return (new DoctorsModulePageWrapper()).gotoPage(context, "VideoDoctorsHall", null);
    }

    public static boolean gotoMyDoctors(Context context) {
        return (new DoctorsModulePageWrapper()).gotoPage(context, "MyDoctors", null);
    }

    public static boolean gotoAddDoctor(Context context) {
        return (new DoctorsModulePageWrapper()).gotoPage(context, "AddDoctor", null);
    }

    public static boolean gotoDoctorDetail(Context context, String params) {
        // The dispatcher singleton picks the doctor page and supplies the result.
        return DoctorDetailJumpDispatcherManager.getInstance().dispatchDoctorJump(context, params);
    }

    public static boolean gotoRapidInquiry(Context context, String params) {
        return (new PreModulePageWrapper()).gotoPage(context, "RapidInquiry", params);
    }

    public static boolean gotoDepartmentInquiry(Context context, String params) {
        return (new PreModulePageWrapper()).gotoPage(context, "DepartmentInquiry", params);
    }

    public static boolean gotoGuideInquiry(Context context, String params) {
        return (new PreModulePageWrapper()).gotoPage(context, "GuideInquiry", params);
    }

    public static boolean gotoExpertDoctorsHall(Context context) {
        return (new DoctorsModulePageWrapper()).gotoPage(context, "ExpertDoctorsHall", null);
    }

    public static boolean gotoSocialDoctorIM(Context context, String params) {
        return (new SocialIMModulePageWrapper()).gotoPage(context, "SocialDoctorIM", params);
    }

    public static boolean gotoCraterIM(Context context, String params) {
        return (new RobotIMModulePageWrapper()).gotoPage(context, "Crater", params);
    }

    public static boolean gotoConsultIM(Context context, String params) {
        return (new ConsultIMModulePageWrapper()).gotoPage(context, "ConsultIM", params);
    }

    public static boolean gotoGymInstructorList(Context context) {
        return (new DoctorsModulePageWrapper()).gotoPage(context, "GymInstructorList", null);
    }

    /**
     * Returns true whatever the IM request does; openIMSession below makes the identical call.
     */
    public static boolean openIMEntrance(Context context, String schemeJson) {
        IMEntrance.getInstance().requestDoctorIm(context, schemeJson);
        return true;
    }

    public static boolean openIMSession(Context context, String schemeJson) {
        IMEntrance.getInstance().requestDoctorIm(context, schemeJson);
        return true;
    }

    public static boolean gotoRobotIMDefault(Context context, String schemeJson) {
        // The result of gotoCraterIM is ignored, so this always reports true.
        gotoCraterIM(context, schemeJson);
        return true;
    }

    public static boolean gotoConsultServiceBegin(Context context, String schemeJson) {
        return ConsultServiceBeginDiapatcher.dispatch(context, schemeJson);
    }

    public static void postHomePageRefresh() {
        EventBus.getDefault().post(new HomePageRefreshEvent());
    }

    public static void postMedicalTabChange() {
        // Posts a tab change to index 1 carrying the flag medical_tab_change=true.
        EventBus.getDefault().post(PageTabChangeEvent.of().withIndex(1).withParams("medical_tab_change", Boolean.valueOf(true)));
    }

    /**
     * Returns without effect on a null context or empty params. The text goes unparsed into the
     * "json" extra.
     */
    public static void openRobotVideo(Context context, String params) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(params)) {
            return;
        }

        Intent intent = new Intent(context, RobotVideoActivity.class);
        intent.putExtra("json", params);
        context.startActivity(intent);
    }

    public static boolean gotoMsgBoxConsultItem(Context context, String params) {
        MsgBoxConsultItemSchemeJsonParser jsonParser = new MsgBoxConsultItemSchemeJsonParser();
        // Adds med_source_code 1. Empty or unparsable text comes back unchanged, so the IM request
        // is made either way.
        params = jsonParser.parse(params);

        IMEntrance.getInstance().requestDoctorIm(context, params);
        return true;
    }

    public static void gotoMediaPreview(Context context, String params) {

        // A null result, for example from text that does not map to MediaBean, ends the method
        // after a log line.
        MediaBean mediaBean = GsonUtil.fromJson(params, MediaBean.class);

        if (mediaBean == null) {
            PajkLogger.log("MedicalSchemeWrapper", "gotoMediaPreview: mediaBean maybe not null!");
            return;
        }

        List<MediaBean.UrlArrBean> urlArrBeans = mediaBean.urlArr;
        if (urlArrBeans == null) {
            PajkLogger.log("MedicalSchemeWrapper", "gotoMediaPreview: UrlArrBean list maybe not null!");
            return;
        }

        if (urlArrBeans.size() == 0) {
            PajkLogger.log("MedicalSchemeWrapper", "gotoMediaPreview: UrlArrBean list size is 0!");
            return;
        }

        // With isWholeUrl equal to 1, the URLs are shown as given, with no path conversion.
        if (1 == mediaBean.isWholeUrl) {
            PreVideoActivity.openPreActivity(context, mediaBean);
            return;
        }

        // Rewrites the entries of the same mediaBean in place. Null entries, empty netUrl values
        // and empty converted paths are skipped, so those URLs stay unchanged and are still
        // previewed.
        for (MediaBean.UrlArrBean urlArrBean : urlArrBeans) {
            if (urlArrBean == null)
                continue;

            String netUrl = urlArrBean.netUrl;
            if (TextUtils.isEmpty(netUrl))
                continue;

            // tfsSource 1 uses the direct conversion, any other value the default one
            String localPath = null;
            if (mediaBean.tfsSource == 0) {
                localPath = TFSToPathManager.getInstance().getUrl(netUrl);
            } else if (mediaBean.tfsSource == 1) {
                localPath = TFSToPathManager.getInstance().getDirectUrl(netUrl);
            } else {
                localPath = TFSToPathManager.getInstance().getUrl(netUrl);
            }

            if (TextUtils.isEmpty(localPath))
                continue;

            // The bean is changed in place, so the activity opened below receives the converted
            // path.
            urlArrBean.netUrl = localPath;
        }

        PreVideoActivity.openPreActivity(context, mediaBean);
    }

    public static boolean gotoDoctorDetailByKey(Context context, String params) {
        // Uses the dispatcher's scheme jump rather than the doctor jump used by gotoDoctorDetail.
        return DoctorDetailJumpDispatcherManager.getInstance().dispatchSchemeJump(context, params);
    }

    public static void showSchemeImage(Context context, String json, Object callback) {
        // The callback is passed through untyped to SchemeImageUtils.
        SchemeImageUtils.saveSchemeImage(context, json, callback);
    }

    public static void postMpPreviewContent(Context context, String params, Object callback) {
        // The text is parsed, then mapped to the view entity and posted. If either step yields
        // null, nothing is posted.
        MpPreviewContent mpPreviewContent = GsonUtil.fromJson(params, MpPreviewContent.class);
        if (mpPreviewContent != null) {
            VMpPreviewContent vMpPreviewContent = EntiyMapper.map(mpPreviewContent, VMpPreviewContent.class);
            if (vMpPreviewContent != null) {
                //发送小视频预览页面
                EventBus.getDefault().post(vMpPreviewContent);
            }
        }
    }

    /**
     * The gotoPage result is dropped here as well.
     */
    public static void gotoDoctorCommentList(Context context, String params) {
        (new DoctorsModulePageWrapper()).gotoPage(context, "DoctorCommentList", params);
    }

    /**
     * A web page's medical link: its plugin_id, module_id, component_name and params (an object, handed
     * on as JSON text) go to the medical page router. False for text that is no JSON.
     */
    public static boolean gotoMedicalScheme(Context context, String schemeJson) {
        // Keys are copied one to one from the top-level JSON object.
        java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
        try {
            org.json.JSONObject json = new org.json.JSONObject(schemeJson);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                // Nested objects become their JSON text so that getStringParam accepts "params".
                // For example, {"params":{"x":1}} stores "{\"x\":1}". Other values keep their
                // type, so a numeric plugin_id is not a String and the router gets null.
                map.put(key, value instanceof org.json.JSONObject ? value.toString() : value);
            }
        } catch (org.json.JSONException e) {
            // Only text that fails to parse gives false; otherwise route returns true.
            return false;
        }
        return new MedicalPageRouter().route(new RouterParams(context, map));
    }
}
