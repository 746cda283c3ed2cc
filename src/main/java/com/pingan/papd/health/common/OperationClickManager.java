/*
 * Routes a tapped showcase item to a screen by matching its operation code against a chain of
 * string constants. Some codes start an activity directly, and others hand off to scheme, web or
 * live-stream launchers. Others open a plugin activity through startPluginActivity, some match and
 * start nothing, and an unmatched code opens the update-tip screen. The isFromPush flag is passed
 * on to many launchers and, where this class builds the intent itself, becomes
 * FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK. Extra fields on the showcase are turned into a
 * string map by convertExtendFields before they reach a plugin.
 */
package com.pingan.papd.health.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.goodfit.error.UpdateTipActivity;
import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.hm.sdk.android.entity.RCExtendFieldInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.plugin.JKPluginManagement;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.video.launcher.scheme.LiveSchemeLauncher;
import com.pingan.papd.ui.activities.HealthPlanActivity;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.NavigationUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;
import com.pingan.utils.H5UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.akita.util.JsonMapper;

public class OperationClickManager {
    private static final String TAG = "OperationClickManager";

    /**
     * Overload for in-app taps: isFromPush is false, so none of the branches add task flags.
     */
    public static void handleFuncItemClick(final Context context, RCShowcase rc) {
        handleFuncItemClick(context, rc, false);
    }

    /**
     * 处理点击事件
     *
     * @param context
     * @param rc
     * @param isFromPush 是否从推送进入，如果是，就add FLAG
     */
    public static void handleFuncItemClick(final Context context, RCShowcase rc, boolean isFromPush) {
        PajkLogger.log(TAG, "handlerFuncItemClick()--->: RCShowcase=" + JsonMapper.pojo2json(rc) + ", isFromPush=" + isFromPush);
        // A null showcase or a null operation code ends the call after a log line, and nothing is
        // started.
        if (rc == null || rc.operation == null) {
            PajkLogger.logMessage("RC == null or operation = null");
            return;
        }
        // Every branch but WEBCAST_ROOM_JSON uses equals, so matching is exact and case-sensitive;
        // that one code uses equalsIgnoreCase. The first matching branch wins. Codes such as
        // SERVICE_EXAMINATION, POSTS_CHANNEL, the SNS and post codes, and "10" match but start
        // nothing.
        if ("PHARMACY".equals(rc.operation)) {
            //药店
            ExecuteSchemeUtil.gotoHomePage(context, "3", -1, isFromPush);
        } else if ("SERVICE_EXAMINATION".equals(rc.operation)) {
            //体检，不处理
        } else if ("SERVICE_FAMILY_DOCTOR".equals(rc.operation)) {
            //私家医生，不处理
        } else if ("EVALUATION".equals(rc.operation)) {
            //自测
            Intent intent = new Intent(context, WebViewActivity.class);
            // The title comes from a string resource, and the URL is looked up through EnvWrapper
            // under the key HealthTest.
            intent.putExtra("title", context.getString(R.string.my_jk_test_title));
            intent.putExtra("web_url", EnvWrapper.getUrl("HealthTest"));
            if (isFromPush) {
                // NEW_TASK is required when startActivity is called from a context that is not an
                // Activity, as may happen on the push path. CLEAR_TOP brings an existing instance
                // of the target forward by finishing the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if ("HEALTH_ARCHIVE".equals(rc.operation)) {
            //健康档案
            ExecuteSchemeUtil.gotoHealthRecord(context, isFromPush);
        } else if ("PEDOMETER".equals(rc.operation)) {
            //计步
            ExecuteSchemeUtil.openPedometerH5(context);
        } else if ("POSTS_CHANNEL".equals(rc.operation)) {
            //小组或者帖子频道，不处理
        } else if ("MALL".equals(rc.operation)) {
            //商城
            Intent intent = SchemeItem.getIntent(
                    context, EnvWrapper.getUrl("StoreNew"), "LINK_URL");
            // setFlags replaces any flags SchemeItem.getIntent already put on the intent rather
            // than adding to them.
            if (isFromPush) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if ("MY_ORDERS".equals(rc.operation)) {
            //我的订单
            ExecuteSchemeUtil.openWebLink(context, EnvWrapper.getUrl("MyOrders"), isFromPush, null);
        } else if ("MY_WALLET".equals(rc.operation)) {
            //我的钱包
            Intent intent = H5UrlUtil.buildIntent(H5UrlUtil.H5UrlKeyType.KEY, "MyCards");
            // The same replacement applies to the intent from H5UrlUtil.buildIntent; without the
            // push flag, the intent is started with its own flags untouched.
            if (isFromPush) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if ("VOUCHER_RECHARGE".equals(rc.operation)) {
            //充值
            NavigationUtils.openHealthCardWebPage(context, null, false);
        } else if ("LINK_URL".equals(rc.operation)) {
            // operationContent is handed over as the page address; the other arguments go to
            // NavigationUtils as given.
            NavigationUtils.openWebPageWithOptions(context, rc.operationContent, null, true, isFromPush);
        } else if ("HEALTH_PLAN".equals(rc.operation)) {
            //健康计划
            Intent intent = new Intent(context, HealthPlanActivity.class);
            if (isFromPush) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if ("SNS_CENTER".equals(rc.operation) || "SNS_ATTENTION_TAB".equals(rc.operation) || "SNS_CIRCLE_TAB".equals(rc.operation) || "SNS_FOUND_TAB".equals(rc.operation) || "CIRCLE_DETAIL".equals(rc.operation) || "CHAT_GROUP_LIST".equals(rc.operation) || "SNS_HOT_TOPIC_LIST".equals(rc.operation) || "SNS_CENTER_TOPIC_LIST".equals(rc.operation)) {
            //社区中心，不处理
        } else if ("ITEM_DETAIL".equals(rc.operation)) {
            //商品详情
            Intent intent = SchemeItem.getIntent(
                    context,
                    EnvWrapper.getUrl("GoodDetail") + (TextUtils.isEmpty(rc.operationContent) ? "" : rc.operationContent),
                    "LINK_URL");
            // The URL above is the GoodDetail base with operationContent appended as is, so a base
            // ending in "?id=" and content "42" give "...?id=42". Null or empty content keeps just
            // the base, which avoids a literal "null" suffix from string concatenation.
            if (isFromPush) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if ("POST".equals(rc.operation) || "SNS_POST_DETAIL".equals(rc.operation) || "SNS_SOMEONE".equals(rc.operation)) {
            //帖子，不处理
        } else if ("WEBCAST_TRAILER".equals(rc.operation)) {
            //前往直播预览页面
            ExecuteSchemeUtil.ignoreContextFlagOther(context, isFromPush);
        } else if ("WEBCAST_RECOMMEND".equals(rc.operation)) {
            //推荐直播
            LiveSchemeLauncher.gotoRecommendLiveActivity(context, rc.operationContent, isFromPush);
        } else if ("WEBCAST_HOT_TAB".equals(rc.operation)) {
            //最热
            ExecuteSchemeUtil.gotoLiveShowHomeById(context, -1L, isFromPush);
        } else if ("WEBCAST_ROOM_JSON".equalsIgnoreCase(rc.operation)) {
            //直播间跳转
            LiveSchemeLauncher.gotoLiveDetailActivity(context, rc.operationContent, isFromPush);
        } else if ("WEBCAST_COLUMN_TAB".equals(rc.operation)) {
            //栏目首页
            ExecuteSchemeUtil.gotoLiveShowHomeWithFlag(context, isFromPush);
        } else if ("WEBCAST_COLUMN_DETAIL".equals(rc.operation)) {
            //栏目详情
            ExecuteSchemeUtil.gotoLiveCategoryPage(context, rc.operationContent, isFromPush);
        } else if ("SERVICE_EXPERT_DOCTORS_GROUP".equals(rc.operation)) {
            //名医专家
            MedicalSchemeWrapper.gotoExpertDoctorsHall(context);
        } else if ("10".equals(rc.operation)) {
            //不处理
        } else if ("SCHEMA_URL".equals(rc.operation)) {
            //push使用schema
            SchemeUtil.openScheme(context, "", rc.operationContent, isFromPush);
        } else if ("DOCTOR_LIVE_HOME".equals(rc.operation)) {
            //打开名医直播首页
            startPluginActivity("10002",
                    context, ".module.doctorlive.activity.DoctorLiveHomeActivity", convertExtendFields(rc.extendFieldInfos), isFromPush);
        } else if ("DOCTOR_LIVE_SELFHOME".equals(rc.operation)) {
            //名医直播我的主页
            startPluginActivity("10002",
                    context, ".module.doctorlive.activity.DoctorLiveSelfHomePage", convertExtendFields(rc.extendFieldInfos), isFromPush);
        } else if ("DOCTOR_LIVE_ROOM".equals(rc.operation)) {
            //打开名医直播间
            LiveSchemeLauncher.gotoDocLiveVideoShowFromBanner(context, rc.operationContent, isFromPush);
        } else if ("DOCTOR_LIVE_PREVIEW_LIST".equals(rc.operation)) {
            //进入名医直播预约列表
            startPluginActivity("10002",
                    context, ".module.doctorlive.activity.DoctorLiveOrderListActivity", convertExtendFields(rc.extendFieldInfos), isFromPush);
        } else if ("DOCTOR_LIVE_CATEGORY".equals(rc.operation)) {
            //进入名医直播专科分类
            startPluginActivity("10002",
                    context, ".module.doctorlive.activity.DoctorLiveCategoryListActivity", convertExtendFields(rc.extendFieldInfos), isFromPush);
        } else if ("DOCTOR_LIVEHOME".equals(rc.operation)) {
            //进入名医直播首页
            startPluginActivity("10002",
                    context, ".module.doctorlive.activity.DoctorLiveHomeActivity", convertExtendFields(rc.extendFieldInfos), isFromPush);
        } else if ("DOCTOR_LIVE_PRE".equals(rc.operation)) {
            //进入带预览Id的名医直播首页
            List<RCExtendFieldInfo> infoList = new ArrayList<RCExtendFieldInfo>();
            // This branch ignores rc.extendFieldInfos and builds a one-entry list instead, so the
            // plugin receives only previewId; content "789" gives the map {previewId=789}.
            RCExtendFieldInfo previewIdInfo = new RCExtendFieldInfo();
            previewIdInfo.key = "previewId";
            previewIdInfo.value = rc.operationContent;
            infoList.add(previewIdInfo);
            // The plugin id and class name are passed to JKPluginManagement as given; this class
            // does not expand the leading dot.
            startPluginActivity("10002",
                    context, ".module.doctorlive.activity.DoctorLiveHomeActivity", convertExtendFields(infoList), isFromPush);

        } else if ("HEADLINE".equals(rc.operation)) {
            //健康头条
            ExecuteSchemeUtil.gotoHealthHeadLineHome(context);
        } else if ("FITNESS_MAIN_PAGE".equals(rc.operation)) {
            //健身课程进入
            startPluginActivity("30001", context,
                    ".ui.activity.CourseTrainActivity", convertExtendFields(rc.extendFieldInfos), isFromPush);
        } else if ("FITNESS_CURRICULUM_PAGE".equals(rc.operation)) {
            //健身课程进入
            startPluginActivity("30001", context,
                    ".ui.activity.CourseTrainActivity", convertExtendFields(rc.extendFieldInfos), isFromPush);
        } else {
            // Unrecognized codes open the update tip screen; the push path adds the same flags as
            // the other branches.
            Intent intent = new Intent(context, UpdateTipActivity.class);
            if (isFromPush) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Overload without a request code; it passes -1 to the full version.
     */
    public static void startPluginActivity(String PLUGIN_ID, Context context, String className, Map<String, String> paramMap, boolean isFromPush) {
        startPluginActivity(PLUGIN_ID, context, className, paramMap, -1, isFromPush);
    }

    /**
     * @param PLUGIN_ID    插件id
     * @param context
     * @param className    插件activity类名
     * @param requestCode
     * @param isFromPush
     */
    public static void startPluginActivity(String PLUGIN_ID, Context context, String className, Map<String, String> paramMap, int requestCode, boolean isFromPush) {
        // Flags are forced on a push or when the context is the Application. An Application
        // context has no task of its own, and Android rejects activity starts from it without
        // FLAG_ACTIVITY_NEW_TASK. The requestCode is passed on in both paths.
        if (isFromPush || context instanceof Application) {
            JKPluginManagement.startPluginWithFlags(context, PLUGIN_ID, className, paramMap, requestCode, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // From an Activity context, the plugin opens in the caller's task with no added flags.
            JKPluginManagement.startPlugin(context, PLUGIN_ID, className, paramMap, requestCode);
        }
    }

    /**
     * Holds the list-to-map conversion that convertExtendFields calls.
     */
    public static class DataConvertUtil {

        /**
         * convert list of field info to field info map
         *
         * @param fieldInfoList
         * @return
         */
        public static Map<String, String> toFieldMap(List<RCExtendFieldInfo> fieldInfoList) {
            // Null and empty lists both give null, not an empty map, so a showcase with no extra
            // fields hands null to startPluginActivity.
            if ((fieldInfoList == null ? 0 : fieldInfoList.size()) < 1) {
                return null;
            }

            // A non-empty list holding only null entries still gets here and returns an empty map
            // rather than null.
            Map<String, String> tempMap = new HashMap<>();
            for (RCExtendFieldInfo fieldInfo : fieldInfoList) {
                if (fieldInfo == null) {
                    continue;
                }

                // put overwrites, so with duplicate keys the last entry wins: [{a,1},{a,2}] gives
                // {a=2}. A null key or value is stored as is, since HashMap allows both.
                tempMap.put(fieldInfo.key, fieldInfo.value);
            }

            return tempMap;
        }
    }

    /**
     * Forwards unchanged to DataConvertUtil.toFieldMap, including its null result for a null or
     * empty list.
     */
    public static Map<String, String> convertExtendFields(final List<RCExtendFieldInfo> extendFieldInfos) {
        return DataConvertUtil.toFieldMap(extendFieldInfos);
    }
}
