/*
 * A plain data holder: the cards stay raw objects, kept beside the total count and the more link.
 */
package com.pingan.papd.medical.mainpage.entity.api.resp;

import java.util.List;

/**
 * The gateway's checkup card info of the user (phoenix.queryUserCheckupCardInfo).
 */
public class CheckupCardResultDTO {
    public List<Object> checkupCardDTOList;
    public int totalCardNum;
    public String moreUrl;
}
