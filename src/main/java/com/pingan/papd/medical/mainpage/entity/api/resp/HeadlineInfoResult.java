package com.pingan.papd.medical.mainpage.entity.api.resp;

/**
 * The gateway's headline list (headline.getRecommendInfoList / searchInfoList).
 */
public class HeadlineInfoResult {
}
