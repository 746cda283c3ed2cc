/*
 * Builds parameter providers whose map holds one "code" entry. The value is either a given string
 * or a module's adCode, and an empty string is used when the module is null. create, of and from
 * only delegate to ofCode and ofModuleInfo. Each call builds a new provider with its own new map.
 */
package com.pingan.papd.medical.mainpage.mpe;

import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

import java.util.HashMap;

public class CodeProviderImpl extends  BaseMPEProvider<HashMap<String,Object>> {

    public CodeProviderImpl() {
        super(new HashMap<String, Object>());
    }

    public static CodeProviderImpl ofCode(String code){
       CodeProviderImpl codeProvider = new CodeProviderImpl();
        // A null code is stored as a null value, because HashMap accepts null values.
        codeProvider.params.put("code",code);
        return codeProvider;
    }

    public static CodeProviderImpl ofModuleInfo(DCWidgetModuleInfo widgetInfo){
        CodeProviderImpl codeProvider = new CodeProviderImpl();
        // Only a null module gets the empty string; a module whose adCode is null still stores
        // null.
        codeProvider.params.put("code",null==widgetInfo?"":widgetInfo.adCode);
        return codeProvider;
    }

    /** as ofCode(code) */
    public static CodeProviderImpl create(String code) {
        return ofCode(code);
    }

    /** as ofModuleInfo(widgetInfo) */
    public static CodeProviderImpl of(DCWidgetModuleInfo widgetInfo) {
        return ofModuleInfo(widgetInfo);
    }

    /** as ofModuleInfo(widgetInfo) */
    public static CodeProviderImpl from(DCWidgetModuleInfo widgetInfo) {
        return ofModuleInfo(widgetInfo);
    }
}
