package com.ixrovo.goodfit.sport.common;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.pajkenvirenment.EnvWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SportSchemeGo {

    //运动数据
    public static final void openSportsData(Context context) {
        // Appends the literal 3 to the URL configured under sportsData before dispatching it.
        ServiceManager.get().getSchemeService().operateScheme(context, EnvWrapper.getValue("sportsData") + "3");
    }


    //动作训练列表
    public static final void openActionTrain(Context context) {
        String TrainComponentName = "{\"pluginid\":\"RN_GOFIT_Sport\",\"moduleid\":\"Sport\",\"componentname\":\"ActionTrain\",\"params\":" + buildStatusBar() + "}";
        // Opens ActionTrain with no extra data, so params holds only the default statusBar block.
        openRnPage(context, "ActionTrain", null);
    }

    //动作训练详情
    public static final void openActionTrainDetail(Context context, String actionCode) {
        JsonObject properties = new JsonObject();
        properties.addProperty("actionId", actionCode);
        // Sends the action code under the key actionId, e.g. A1 yields params
        // {"actionId":"A1","statusBar":{...}}.
        openRnPage(context, "ActionTrainDetail", properties);
    }

    public static final void openMeditationDetail(Context context, String meditationInfo) {
        try {
            // The course id is placed between quotes by concatenation, e.g. m7 gives
            // {"courseid":"m7"}, which is then URL-encoded as the content query value.
            String content = "{\"courseid\":" + "\"" + meditationInfo + "\"" + "}";
            ServiceManager.get().getSchemeService().operateScheme(context,
                    "gofit://sport/meditation/detail" + "?content=" + URLEncoder
                            .encode(content, "utf-8"));
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this branch exists only to satisfy the
            // checked exception; when it runs, nothing is opened.
            ex.printStackTrace();
        }
    }

    public static final void openYogaTrainsList(Context context) {
        openRnPage(context, "YogaTrainsList", null);
    }

    //运动小课
    public static final void openCourseListByType(Context context, int courseType) {
        JsonObject properties = new JsonObject();
        JsonArray types = new JsonArray();
        // Wraps the single course type in a JSON array, e.g. 5 becomes {"types":[5]} before
        // statusBar is added.
        types.add(courseType);
        properties.add("types", types);
        openRnPage(context, "CourseListView", properties);
    }

    //运动分类列表
    public static final void openSportsCenter(Context context) {
        ServiceManager.get().getSchemeService().operateScheme(context,EnvWrapper.getValue("sportsCenter"));
    }

    //课程列表
    public static final void openTypedCourseList(Context context) {
        JsonObject properties = new JsonObject();
        JsonArray types = new JsonArray();
        // Produces the same request as openCourseListByType(context, 1003).
        types.add(1003);
        properties.add("types", types);
        openRnPage(context, "CourseListView", properties);
    }

    //所有课程合辑
    public static final void openAllClass(Context context) {
        openRnPage(context, "AllClass", null);
    }

    //合辑分类列表
    public static final void openClassGatherSort(Context context) {
        openRnPage(context, "ClassGatherSort", null);
    }

    //我的合辑
    public static final void openMyClass(Context context, long sourceType, long id, String sourceName) {
        JsonObject properties = new JsonObject();
        // Maps id, sourceType and sourceName to the params keys id, type and name.
        properties.addProperty("id", id);
        properties.addProperty("type", sourceType);
        properties.addProperty("name", sourceName);
        openRnPage(context, "MyClass", properties);
    }


    private static final void openNewPage(Context context, String content) {
        try {
            // Encodes the whole JSON text as a single query value so its braces and quotes stay
            // intact in the URL; on the encoding exception nothing is dispatched.
            String originUrl = "gofit://global_rn_opennewpage" + "?content=" + URLEncoder.encode(content, "utf-8");
            ServiceManager.get().getSchemeService().operateScheme(context, originUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //小课详情
    public static final void openCourseDetail(Context context, String courseId) {
        JsonObject properties = new JsonObject();
        properties.addProperty("courseId", courseId);
        openRnPage(context, "CourseDetailInfo", properties);
    }

    //打开RN页面
    private static final void openRnPage(Context context, String componentId, JsonObject data) {
        // Gson keeps insertion order, so openCourseDetail(ctx, "c1") serializes as
        // {"pluginid":"RN_GOFIT_Sport","moduleid":"Sport","componentname":"CourseDetailInfo","type":1,"params":{"courseId":"c1","statusBar":{"open":true,"mode":"DARK"}}}.
        JsonObject content = new JsonObject();
        content.addProperty("pluginid", "RN_GOFIT_Sport");
        content.addProperty("moduleid", "Sport");
        content.addProperty("componentname", componentId);
        content.addProperty("type", 1);
        JsonObject bar = new JsonObject();
        bar.addProperty("open", true);
        bar.addProperty("mode", "DARK");
        // A caller's object is modified in place: statusBar is added to it and replaces any
        // statusBar key it already had. With null, a new object holding only statusBar is used.
        if (data != null) {
            data.add("statusBar", bar);
        } else {
            JsonObject dataParam = new JsonObject();
            dataParam.add("statusBar", bar);
            data = dataParam;
        }
        content.add("params", data);
        openNewPage(context, content.toString());
    }

    /**
     * Returns a fresh {"statusBar":{"open":true,"mode":"DARK"}} object on each call, the same
     * shape openRnPage builds when data is null.
     */
    private static final JsonObject buildStatusBar() {
        JsonObject bar = new JsonObject();
        bar.addProperty("open", true);
        bar.addProperty("mode", "DARK");
        JsonObject content = new JsonObject();
        content.add("statusBar", bar);
        return content;
    }
}
