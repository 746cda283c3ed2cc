/*
 * Decoded user-config response: a list of name, value, description and icon entries, one for each
 * sport or for each weekday depending on the kind asked for, on top of BaseResponse's status. The
 * setters let a screen change entries in place, such as toggling a value.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin.bean;

import com.ixrovo.goodfit.usercenter.base.BaseModel;
import com.ixrovo.goodfit.usercenter.base.BaseResponse;

import java.util.List;

/**
 * The user's settings of one kind (gdfitcenter.getUserConfig): sports liked ("1" = chosen) or
 * the weekdays' reminder times.
 */
public class SportsPreferResponse extends BaseResponse {
    private List<SportsPreferData> userConfigList;

    public List<SportsPreferData> getUserConfigList() {
        return userConfigList;
    }

    public static class SportsPreferData implements BaseModel {
        private String name;
        /**
         * Kept as a string and compared as one; it is not parsed here.
         */
        private String value;
        private String description;
        private String icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
