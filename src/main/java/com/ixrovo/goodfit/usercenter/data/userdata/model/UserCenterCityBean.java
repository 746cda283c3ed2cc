/*
 * Decoded address-list response: each AddressListBean pairs one province name with the names of
 * its cities, and the status comes from BaseResponse.
 */
package com.ixrovo.goodfit.usercenter.data.userdata.model;

import com.ixrovo.goodfit.usercenter.base.BaseModel;
import com.ixrovo.goodfit.usercenter.base.BaseResponse;

import java.util.List;

/**
 * The provinces and their cities the profile can name (gdfitcenter.getAddressList).
 */
public class UserCenterCityBean extends BaseResponse {
    private List<AddressListBean> addressList;

    public List<AddressListBean> getAddressList() {
        return addressList;
    }

    public static class AddressListBean implements BaseModel {
        private String province;
        /**
         * City names of this province, in the order the server sends them.
         */
        private List<String> city;

        public String getProvince() {
            return province;
        }

        public List<String> getCity() {
            return city;
        }
    }
}
