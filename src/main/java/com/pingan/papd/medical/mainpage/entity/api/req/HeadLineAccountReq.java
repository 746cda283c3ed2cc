/*
 * An empty parameter object; newOne returns a new instance on each call.
 */
package com.pingan.papd.medical.mainpage.entity.api.req;

/**
 * Parameters of consultAssist.getMyFavoriteDoctorHeadLineAccounts (it takes none).
 */
public class HeadLineAccountReq {

    public static HeadLineAccountReq newOne() {
        return new HeadLineAccountReq();
    }
}
