/*
 * Maps a floor's contentClassType to the DCWidgetContent subclass that its widgetContent JSON is
 * read as, and wraps that class in a Parser. The static block fills the table once. getParser
 * looks up the class when it is called and returns a lambda that decodes with GsonUtil only when
 * used. A missing type and a failed decode both come back as a null content rather than an
 * exception.
 */
package com.pingan.papd.medical.mainpage.mapper;

import com.ixrovo.support.util.GsonUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentFloatBall;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentHealthManage;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentLegalBottom;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentPdTopGuide;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentTemplateV;
import com.pingan.papd.medical.mainpage.ventity.dcwc.DCWidgetContentO2OCity;
import com.pingan.papd.medical.mainpage.ventity.dnews.DCWidgetContentDoctorHeadLine;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the parser of a floor's widgetContent by its contentClassType.
 */
public class WidgetClassFactory {

    public interface Parser {
        /** the content, or null when the JSON can't be read as it */
        DCWidgetContent parse(String json);
    }

    /**
     * Keys are the DCWidgetModuleInfo content type constants and values the class Gson decodes
     * into. A type not put here gets no decoding. The map is written only in the static block.
     */
    private static final Map<String, Class<? extends DCWidgetContent>> CONTENT_CLASSES = new HashMap<>();

    static {
        CONTENT_CLASSES.put(DCWidgetModuleInfo.DPHYS_CONTENT_HEALTH_MANAGE, DCWidgetContentHealthManage.class);
        CONTENT_CLASSES.put(DCWidgetModuleInfo.DPHYS_CONTENT_LEGAL_CASE, DCWidgetContentLegalBottom.class);
        CONTENT_CLASSES.put(DCWidgetModuleInfo.DPHYS_CONTENT_FLOAT_BALL, DCWidgetContentFloatBall.class);
        CONTENT_CLASSES.put(DCWidgetModuleInfo.DPHYS_CONTENT_UPGRADE_ACTVIE_ENTRY, DCWidgetContentPdTopGuide.class);
        CONTENT_CLASSES.put(DCWidgetModuleInfo.DPHYS_CONTENT_O2OCITY, DCWidgetContentO2OCity.class);
        CONTENT_CLASSES.put(DCWidgetModuleInfo.DPHYS_CONTENT_TEMPLATE_V, DCWidgetContentTemplateV.class);
        CONTENT_CLASSES.put(DCWidgetModuleInfo.DPHYS_CONTENT_DOCTOR_HEAD_LINE, DCWidgetContentDoctorHeadLine.class);
    }

    private WidgetClassFactory() {
    }

    /** an unknown type gives a parser that reads nothing (null) */
    public static Parser getParser(String contentClassType) {
        // The class is resolved once here, so every call of the returned parser reuses the same
        // class.
        final Class<? extends DCWidgetContent> contentClass = CONTENT_CLASSES.get(contentClassType);
        return json -> {
            // For an unknown type the parser gives null for any JSON, including valid JSON.
            if (contentClass == null) {
                return null;
            }
            // A RuntimeException from Gson, such as malformed JSON or a field of the wrong type,
            // is logged with the type and swallowed. One bad floor therefore yields null instead
            // of propagating.
            try {
                return GsonUtil.fromJson(json, contentClass);
            } catch (RuntimeException e) {
                DLog.tag("WidgetClassFactory").log("parse error: " + contentClassType + " " + e);
                return null;
            }
        };
    }
}
