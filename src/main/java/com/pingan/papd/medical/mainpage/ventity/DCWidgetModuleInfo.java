/*
 * Models one card module from a response and turns its untyped widgetContent into a concrete
 * DCWidgetContent. parseDCWidgetContent serializes widgetContent to JSON, asks WidgetClassFactory
 * for a parser keyed by contentClassType, and stores the result, with its source JSON, in
 * realWidgetContent. The two groups of constants name the widget class and content class codes,
 * and checkDefaultDCWidgetBorder ensures widgetBorder is non-null after it runs.
 */
package com.pingan.papd.medical.mainpage.ventity;

import android.text.TextUtils;

import com.ixrovo.support.util.GsonUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.mapper.WidgetClassFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 个人卡片数据定义
 */
public class DCWidgetModuleInfo extends BaseMarkable {
    public String code; // 个人卡片编码，唯一确定一个卡片
    public String bizName;
    public String mpCode;// 健康首页code

    public String adCode;

    /**
     * 个人卡片控件类型
     */
    public String widgetClassType; //物马类型code,用于判断具体解析类
    //控件边框描述
    public DCWidgetBorder widgetBorder;

    //控件是否显示标题
    public boolean showTitle;

    //控件标题
    public DCWidgetTitle widgetTitle;

    /**
     * contentClassType 标识控件内容类型，决定widgetContent按哪种具体类型解析
     */
    @DphysCONTENTType
    public String contentClassType;

    //控件数据
    public Object widgetContent;

    // 解析后的控件内容数据
    public DCWidgetContent realWidgetContent; //解析widgetContent生成具体的Content

    //控件标题是否是嵌套布局
    public DCWidgetNesting widgetNesting;

    /**
     * These are constants for bizName values; this class itself never compares bizName against
     * them.
     */
    public static final String BIZ_NAME_CONTROL_SUGAR_HELPER = "controlSugarHelper";
    public static final String BIZ_NAME_HEALTH_CHECK = "healthCheck";

    /**
     * widgetClassType
     * 控件type
     */
    //控件描述
    public static final String DPHYS_WIDGET_TEMPLATE_V = "widgetclass-template-v";
    /**
     * Each widgetclass- code in this block has a contentclass- counterpart below with the same
     * suffix, for example widgetclass-ad and contentclass-ad.
     */
    public static final String DPHYS_WIDGET_AD = "widgetclass-ad";
    public static final String DPHYS_WIDGET_FLOAT_BALL = "widgetclass-floatball";
    public static final String DPHYS_WIDGET_HEALTH_CHECK = "widgetclass-healthcheck";
    public static final String DPHYS_WIDGET_HEALTH_MANAGE = "widgetclass-healthmanage";
    public static final String DPHYS_WIDGET_REVISIT_REMINDER = "widgetclass-revisitreminder";
    public static final String DPHYS_WIDGET_OLD_AD = "widgetclass-oldad";//老版本广告;
    public static final String DPHYS_WIDGET_PURCHASED_SERVICE = "widgetclass-purchasedservice";//已购服务;
    public static final String DPHYS_WIDGET_LEGAL_CASE = "widgetclass-legalcase";//法律案例
    public static final String DPHYS_WIDGET_UPGRADE_ACTIVE_ENTRY = "widgetclass-upgradeactive";//升级赠送活动入口
    public static final String DPHYS_WIDGET_DRAW_GIFT_GUARANTEE = "widgetclass-drawguarantee";//抽奖送保单
    public static final String DPHYS_WIDGET_DOCTOR_HEAD_LINE = "widgetclass-doctorheadline"; //名医头牌位
    public static final String DPHYS_WIDGET_PDOCTOR_SERVICE_MODULE = "widgetclass-pdoctorservice";
    public static final String DPHYS_WIDGET_O2O_CITY = "widgetclass-o2ocity"; //我的城市

    //控件内容类型
    public static final String DPHYS_CONTENT_FLOAT_BALL = "contentclass-floatball";
    /**
     * These are the values contentClassType is expected to hold, and parseDCWidgetContent passes
     * that value unchanged to WidgetClassFactory.getParser.
     */
    public static final String DPHYS_CONTENT_AD = "contentclass-ad";
    public static final String DPHYS_CONTENT_HEALTH_CHECK = "contentclass-healthcheck";
    public static final String DPHYS_CONTENT_HEALTH_MANAGE = "contentclass-healthmanage";
    public static final String DPHYS_CONTENT_REVISIT_REMINDER = "contentclass-revisitreminder";
    public static final String DPHYS_CONTENT_OLD_AD = "contentclass-oldad";//老版本广告;
    public static final String DPHYS_CONTENT_TEMPLATE_V = "contentclass-template-v";
    public static final String DPHYS_CONTENT_PURCHASED_SERVICE = "contentclass-purchasedservice";//已购服务;
    public static final String DPHYS_CONTENT_LEGAL_CASE = "contentclass-legalcase";//法律案例;
    public static final String DPHYS_CONTENT_UPGRADE_ACTVIE_ENTRY = "contentclass-upgradeactive";//升级赠送活动入口
    public static final String DPHYS_CONTENT_DRAW_GIFT_GUARANTEE = "contentclass-drawguarantee";//抽奖送保单
    public static final String DPHYS_CONTENT_DOCTOR_HEAD_LINE = "contentclass-doctorheadline"; //名医头牌位
    public static final String DPHYS_CONTENT_PD_SERVICE_MODULE = "contentclass-pdoctorservice";
    public static final String DPHYS_CONTENT_O2OCITY = "contentclass-o2ocity"; //我的城市

    /**
     * These are source-retention annotations with no members, so the compiler drops them and
     * nothing checks the strings they mark.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DphysWidgetType {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DphysCONTENTType {
    }

    /**
     * 创建默认背景
     */
    public void checkDefaultDCWidgetBorder() {
        // Creates an empty border only when none exists, so an existing border is kept and callers
        // can then read widgetBorder without a null check.
        if (widgetBorder == null) {
            widgetBorder = new DCWidgetBorder();
        }
    }

    /**
     * 解析widgetContent 字段，按照contentClassType 类型进行反序列化
     */
    public void parseDCWidgetContent() {
        // A null or empty contentClassType skips parsing, leaving realWidgetContent as it was,
        // which is null on a fresh instance.
        if (!TextUtils.isEmpty(contentClassType)) {
            // Turning the untyped content back into text lets the chosen parser read it into its
            // own concrete type.
            String json = GsonUtil.toJson(widgetContent);
            // A null parser from getParser would throw here, so every content type that reaches
            // this line needs a parser.
            realWidgetContent = WidgetClassFactory.getParser(contentClassType).parse(json);
            // A null parse result is only logged with its input JSON; realWidgetContent stays null
            // and no exception is raised.
            if (realWidgetContent != null) {
                realWidgetContent.originalJson = json;
                DLog.tag("DCWidgetModuleInfo").log("parseDCWidgetContent---->>" + realWidgetContent);
            } else {
                DLog.tag("DCWidgetModuleInfo").log("parseDCWidgetContent--error-->>" + json);
            }
        }
    }

    //获得title名称
    public String getTitleName() {
        if (widgetTitle != null) {
            return widgetTitle.title;
        }
        return null;
    }

    @Override
    public String toString() {
        // mpCode, adCode and widgetNesting are left out, so the parse log lines do not show them.
        return "DCWidgetModuleInfo{" +
                "code='" + code + '\'' +
                ", bizName='" + bizName + '\'' +
                ", widgetClassType='" + widgetClassType + '\'' +
                ", widgetBorder=" + widgetBorder +
                ", showTitle=" + showTitle +
                ", widgetTitle=" + widgetTitle +
                ", contentClassType='" + contentClassType + '\'' +
                ", widgetContent='" + widgetContent + '\'' +
                ", realWidgetContent=" + realWidgetContent +
                '}';
    }
}
