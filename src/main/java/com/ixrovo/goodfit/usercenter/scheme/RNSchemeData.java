/*
 * Describes how to open a React Native page: plugin, module and component identifiers, plus
 * parameters holding a page source, a path, a hide-navigation-bar flag and nested path options of
 * id, type and user id.
 */
package com.ixrovo.goodfit.usercenter.scheme;

import com.ixrovo.goodfit.usercenter.base.BaseModel;

public class RNSchemeData implements BaseModel {
    public String pluginid;
    public String moduleid;
    public String componentname;
    public Param params;

    public static class Param implements BaseModel {
        public String pageSource;
        public String path;
        public boolean hideNavigationBar;
        public Options pathParams;
    }

    public static class Options implements BaseModel {
        public long id;
        public String type;
        public long userId;
    }
}
