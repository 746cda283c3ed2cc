/*
 * Response holding a list of family member records, each a plain bean of getters and setters.
 * UserCenterInfoModel.init(ModelsBean) copies one record into the user's avatar, birthday, gender,
 * nickname and height.
 */
package com.ixrovo.goodfit.usercenter.data.userdata.model;

import com.ixrovo.goodfit.usercenter.base.BaseModel;
import com.ixrovo.goodfit.usercenter.base.BaseResponse;

import java.util.List;

public class FamilyMemberModel extends BaseResponse {
    /**
     * Starts null and stays null until setModels is called; there is no empty-list default.
     */
    private List<ModelsBean> models;

    public List<ModelsBean> getModels() {
        return models;
    }

    public void setModels(List<ModelsBean> models) {
        this.models = models;
    }


    public static class ModelsBean implements BaseModel{

        private String familyId;
        private long uid;
        private String familyBirthday;
        private int isDefault;
        private int bizType;
        /**
         * Copied straight into the user's gender, where 0 shows as 男 on the profile page and any
         * other value as 女.
         */
        private int familySex;
        private String familyName;
        /**
         * An int that String.valueOf turns into avatar text, so a value of 0 becomes the path "0".
         */
        private int familyPhoto;
        /**
         * Stored into the user's height as text, so 175 becomes "175" and an unset 0 becomes "0".
         */
        private int familyHeight;

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getFamilyBirthday() {
            return familyBirthday;
        }

        public void setFamilyBirthday(String familyBirthday) {
            this.familyBirthday = familyBirthday;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public int getFamilySex() {
            return familySex;
        }

        public void setFamilySex(int familySex) {
            this.familySex = familySex;
        }

        public String getFamilyName() {
            return familyName;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public int getFamilyPhoto() {
            return familyPhoto;
        }

        public void setFamilyPhoto(int familyPhoto) {
            this.familyPhoto = familyPhoto;
        }

        public int getFamilyHeight() {
            return familyHeight;
        }

        public void setFamilyHeight(int familyHeight) {
            this.familyHeight = familyHeight;
        }
    }
}
