package com.pingan.papd.medical.mainpage.entity.api.resp;

/**
 * The gateway's checkup card info of the user (phoenix.queryUserCheckupCardInfo).
 */
public class CheckupCardResultDTO {
}
