/*
 * Turns a headline-feed API result into a PDoctorNews view model. Each response entry is copied
 * into a VHeadlineInfo, given a doctor id parsed from its account URL, and wrapped in a
 * HeadLineItemInfo that carries a row type. Entries without images are dropped. The result's
 * hasNext copies the response list's flag, and a null input returns a newly constructed
 * PDoctorNews with nothing added.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm;

import android.text.TextUtils;

import com.pingan.papd.medical.mainpage.entity.HeadlineInfoResp;
import com.pingan.papd.medical.mainpage.entity.api.resp.HeadlineInfoResult;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.PDoctorNews;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;
import com.pingan.papd.utils.SchemeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadlineInfoResultMapper implements DataMapper<HeadlineInfoResult, PDoctorNews> {

    @Override
    public PDoctorNews map(HeadlineInfoResult entity) {
        PDoctorNews result = new PDoctorNews();
        if (entity != null) {
            if (!entity.isEmpty()) {
                for (HeadlineInfoResp info : entity.headlineInfoList.headlineInfos) {
                    // toHeadLineItem returns null for entries that have no images, and those
                    // entries are skipped here.
                    if (toHeadLineItem(info) != null) {
                        result.headlineInfos.add(toHeadLineItem(info));
                    }
                }
            }
            // hasNext is copied even when isEmpty() skipped the loop. The only guard is that
            // headlineInfoList itself is non-null.
            if ((entity.headlineInfoList != null)) {
                result.hasNext = entity.headlineInfoList.hasNext;
            }
        }
        return result;
    }

    private HeadLineItemInfo toHeadLineItem(final HeadlineInfoResp data) {
        VHeadlineInfo headlineInfo = toVHeadlineInfo(data);
        // An entry becomes a list item only if it has at least one image. Otherwise the method
        // returns null.
        if (headlineInfo != null && headlineInfo.images != null && !headlineInfo.images.isEmpty()) {
            int type = getItemType(headlineInfo);
            return new HeadLineItemInfo(type, headlineInfo);
        }
        return null;
    }

    private VHeadlineInfo toVHeadlineInfo(final HeadlineInfoResp data) {
        VHeadlineInfo headlineInfo = EntiyMapper.map(data, VHeadlineInfo.class);
        // Keeps a reference to the raw response next to the mapped fields.
        headlineInfo.original = data;
        fillDoctorId(headlineInfo);
        return headlineInfo;
    }

    // item view type: 1 video, 2 multi-image, 3 other
    private int getItemType(VHeadlineInfo current) {
        if ("VIDEO".equalsIgnoreCase(current.headlineType)) {
            return 1;
        }
        // Type 2 needs at least three images and must not be a MORNING_PAPER or TOPIC headline
        // with a ONE_IMAGE show type. For example, three images with headlineType "NEWS" and
        // showType "GRID" give 2. Setting showType to "one_image" gives 3, because the check
        // ignores case, and two images always give 3.
        boolean condition = current.images != null
                && current.images.size() >= 3 && !"MORNING_PAPER".equalsIgnoreCase(current.headlineType)
                && !"TOPIC".equalsIgnoreCase(current.headlineType) && !"ONE_IMAGE".equalsIgnoreCase(current.showType);
        return condition ? 2 : 3;
    }

    private void fillDoctorId(VHeadlineInfo info) {
        if (info == null) {
            return;
        }
        // A JSON parse failure is only printed, so doctorId keeps whatever value EntiyMapper
        // copied.
        try {
            info.doctorId = parseDoctorId(info.accountUrl);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String parseDoctorId(String accountUrl) throws JSONException {
        // An empty parameter string, or JSON without a "doctorId" key, yields "". For example, the
        // parameter {"doctorId":"42"} yields "42".
        String realUrl = SchemeUtil.getParamJson(accountUrl);
        if (TextUtils.isEmpty(realUrl)) {
            return "";
        }
        JSONObject jsonObject = new JSONObject(realUrl);
        if (jsonObject == null) {
            return "";
        }
        else if (jsonObject.has("doctorId")) {
            return jsonObject.getString("doctorId");
        }
        return "";
    }
}
