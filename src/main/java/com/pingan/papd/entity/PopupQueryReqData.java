/*
 * Request body with private fields and no getters. Neither constructor sets contextData, so it
 * stays null.
 */
package com.pingan.papd.entity;

import java.io.Serializable;

public class PopupQueryReqData implements Serializable{
    private String scenario;
    private String contextData;
    private String confirmXref;

    /**强弹场景请求参数*/
    public PopupQueryReqData(String scenario) {
        this.scenario = scenario;
    }

    /**确认窗口弹出场景请求参数*/
    public PopupQueryReqData(String scenario, String confirmXref) {
        this.scenario = scenario;
        this.confirmXref = confirmXref;
    }
}
