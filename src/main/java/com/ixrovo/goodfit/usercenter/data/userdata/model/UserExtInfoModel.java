/*
 * Models an extended user-info reply as a BaseResponse that carries one nested ExtendInfoBean of
 * flat fields, each with a plain getter and setter. No method validates or converts anything, so
 * values come back exactly as they were set, and unset fields keep the Java defaults of null, 0 or
 * 0L.
 */
package com.ixrovo.goodfit.usercenter.data.userdata.model;

import com.ixrovo.goodfit.usercenter.base.BaseModel;
import com.ixrovo.goodfit.usercenter.base.BaseResponse;

public class UserExtInfoModel extends BaseResponse {

    /**
     * Stays null until setExtendInfo is called, so callers of getExtendInfo must handle a missing
     * nested block.
     */
    private ExtendInfoBean extendInfo;

    public ExtendInfoBean getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfoBean extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * Static nested, so it can be created without an outer UserExtInfoModel instance; it adds the
     * BaseModel type and has no logic of its own.
     */
    public static class ExtendInfoBean implements BaseModel {

        private int area;
        /**
         * Both gmt fields are long rather than int, so narrowing them would truncate large values.
         */
        private long gmtModified;
        private String iwIdNumber;
        private String emergentUname;
        private long gmtCreated;
        /**
         * Held as a String rather than a number, so any parsing or unit handling is left to the
         * caller.
         */
        private String weight;
        private int version;
        private String emergentPhone;
        private String extInfo;
        private String iwUname;
        /**
         * An int rather than a boolean; the getter returns the stored number as is, with no
         * mapping to true or false.
         */
        private int isDeleted;
        private String iwPhone;
        private String personId;
        private int id;

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public String getIwIdNumber() {
            return iwIdNumber;
        }

        public void setIwIdNumber(String iwIdNumber) {
            this.iwIdNumber = iwIdNumber;
        }

        public String getEmergentUname() {
            return emergentUname;
        }

        public void setEmergentUname(String emergentUname) {
            this.emergentUname = emergentUname;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getEmergentPhone() {
            return emergentPhone;
        }

        public void setEmergentPhone(String emergentPhone) {
            this.emergentPhone = emergentPhone;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public String getIwUname() {
            return iwUname;
        }

        public void setIwUname(String iwUname) {
            this.iwUname = iwUname;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getIwPhone() {
            return iwPhone;
        }

        public void setIwPhone(String iwPhone) {
            this.iwPhone = iwPhone;
        }

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
