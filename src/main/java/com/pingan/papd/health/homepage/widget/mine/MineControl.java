/*
 * Loads the data for a "mine" page and renders corner badges on it. Each request method calls a
 * backend API, through an Rx chain or an ASyncApiRequest callback, and passes the result to the
 * page's Handler as a message tagged with one of the MSG_ constants. Rx failures are sent as
 * MSG_REQUEST_ERROR. A call returns at once while the shared ActionStatus reports its key as
 * running, and its response handlers call finish with that key. requestMainPageModule chains into
 * requestMultiBooths, which then owns finishing the shared key. Corner methods post view changes
 * through the handler, walking up from a holder's view to the enclosing ContainerView to add,
 * reuse or remove text tags. A nested cache stores the user profile as JSON and reports a loaded
 * one as MSG_GET_PROFILE.
 */
package com.pingan.papd.health.homepage.widget.mine;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrovo.androidtools.BaseLogicController;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCBoothList;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfoList;
import com.ixrovo.hm.sdk.doctor.model.resourcecenter.JKGetOrderModel;
import com.ixrovo.hm.sdk.doctor.model.userinfo.JKMineWealthModel;
import com.ixrovo.hm.sdk.doctor.model.userinfo.JKUserInfoModel;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.cache.LocalJsonCache;
import com.pingan.papd.mine.ContainerView;
import com.pingan.papd.mine.adapter.MineItemEntry;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MineControl extends BaseLogicController {
    /**
     * 获取用户信息
     */
    static final int MSG_GET_PROFILE = 101;
    /**
     * 获取个人财富
     */
    static final int MSG_GET_WEALTH = 102;
    /**
     * 查询订单
     */
    static final int MSG_FETCH_ORDER_PAIRS = 103;
    /**
     * 获取多个橱窗信息
     */
    static final int MSG_GET_MULTI_BOOTHS = 104;
    /**
     * 错误处理
     */
    static final int MSG_REQUEST_ERROR = 105;
    /**
     * 购物车数量
     */
    static final int MSG_B2CORRXORO2O_CARTNUM = 107;
    /**
     * 我的模块下各个外链入口绑定数据
     */
    static final int MSG_MAIN_PAGE_INFO_LIST = 109;
    /**
     * 方法调用状态
     */
    ActionStatus actionStatus;
    /**
     * Built in the constructor and never replaced, so its null checks below only guard against use
     * before construction.
     */
    private CacheManager cacheManager;
    int counter = 0;

    public MineControl(Context context, Handler handler) {
        super(context, handler);
        // Uses the controller's own handler, so a cached profile reaches the page by the same path
        // as one fetched from the network.
        cacheManager = new CacheManager(context, this.handler);
        actionStatus = new ActionStatus();
    }

    /**
     * Clears the shared ActionStatus that every keyed request method checks before sending.
     */
    public void clearStatus() {
        if (actionStatus != null) {
            actionStatus.clear();
        }
    }

    /**
     * A null profile is ignored; the profile is stored under the profile class's simple name,
     * which is the only slot loadCachedProfile reads.
     */
    public void cacheUserProfile(JKUserInfoModel.Api_SIMS_UserProfile userProfile) {
        if (cacheManager != null && userProfile != null) {
            cacheManager.saveProfile(userProfile);
        }
    }

    /**
     * Nothing is returned here: the cache callback sends MSG_GET_PROFILE only when it loads a
     * non-null profile, and a failed load sends no message.
     */
    public void loadCachedProfile() {
        if (cacheManager != null) {
            cacheManager.loadProfile();
        }
    }

    /**
     * 获取用户信息
     */
    public void requestUserProfile(Context context) {
        // A second call while the first is in flight is dropped, so only one profile response is
        // delivered.
        if (actionStatus.isRunning("getUserProfile")) {
            return;
        }
        // The response helper runs before the scheduler helper, so API-level failures reach the
        // error consumer like network errors.
        MineApiService.getUserProfile().compose(RxApiResponseHelper.applyApiResponse(context))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(
                        new Consumer<JKUserInfoModel.Api_SIMS_UserProfile>() {
                            @Override
                            public void accept(JKUserInfoModel.Api_SIMS_UserProfile profile) throws Exception {

                                // finish runs on both the success and the error path, pairing with
                                // the isRunning check at the top.
                                actionStatus.finish("getUserProfile");
                                sendMessage(MSG_GET_PROFILE, profile);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                actionStatus.finish("getUserProfile");
                                sendMessage(MSG_REQUEST_ERROR, throwable);
                            }
                        }
                );
    }

    /**
     * 获取个人财富
     */
    public void requestMineWealth(Context context) {
        // Same guard-then-finish pattern as requestUserProfile, under its own key, so profile and
        // wealth requests can run at the same time.
        if (actionStatus.isRunning("getMineWealth")) {
            return;
        }
        MineApiService.getMineWealth().compose(RxApiResponseHelper.applyApiResponse(context))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(
                        new Consumer<JKMineWealthModel.Api_MINE_WealthVO>() {
                            @Override
                            public void accept(JKMineWealthModel.Api_MINE_WealthVO wealth) throws Exception {
                                actionStatus.finish("getMineWealth");
                                sendMessage(MSG_GET_WEALTH, wealth);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                actionStatus.finish("getMineWealth");
                                sendMessage(MSG_REQUEST_ERROR, throwable);
                            }
                        }
                );
    }

    /**
     * 获取我的页面模块，再请求各模块的橱窗
     *
     * @param location 橱窗编码
     */
    public void requestMainPageModule(final String location) {
        // The location is part of the key, so module requests for different booth codes are not
        // blocked by each other, e.g. "A" gives "getMainPageModuleA".
        String methodKey = "getMainPageModule" + location;
        if (actionStatus.isRunning(methodKey)) {
            return;
        }
        JkRequest request = new JkRequest.Builder()
                .setApiName("resourcecenter.getMainPageModule")
                .putParam("boothCode", location)
                .build();
        final String key = methodKey;
        ASyncApiRequest.send(request, new JkCallback() {
            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }

            @Override
            public void onComplete(int statusCode, Object rawData) {
                // The raw data is cast to JSONObject before parsing.
                handleResponse(statusCode, (JSONObject) rawData);
            }

            public void handleResponse(int statusCode, JSONObject data) {
                // Any non-zero status or missing body only releases the key; no message is sent to
                // the page.
                if (statusCode == 0 && data != null) {
                    RCMainPageInfoList list = null;
                    try {
                        list = RCMainPageInfoList.deserialize(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        actionStatus.finish(key);
                        return;
                    }
                    if (list == null) {
                        actionStatus.finish(key);
                        return;
                    }
                    // An empty module list is treated like a failure: the key is released and no
                    // booths are requested.
                    if (list.value == null || list.value.size() == 0) {
                        actionStatus.finish(key);
                        return;
                    }
                    // The module list is sent before the booth request, so the page has it even if
                    // the booth call later fails.
                    sendMessage(MSG_MAIN_PAGE_INFO_LIST, list);

                    // Collects the codes to ask booths for, skipping null entries, empty codes and
                    // APP_MINE_USER_INFO; e.g. [APP_MINE_USER_INFO, "X", ""] gives ["X"].
                    ArrayList<String> codes = new ArrayList<>();
                    for (int j = 0; j < list.value.size(); j++) {
                        if (list.value.get(j) == null || TextUtils.isEmpty(list.value.get(j).code) ||
                                TextUtils.equals("APP_MINE_USER_INFO", list.value.get(j).code)) {
                            continue;
                        }
                        codes.add(list.value.get(j).code);
                    }
                    // The key is passed on because the module request is not finished here;
                    // requestMultiBooths releases it on every outcome, including an empty code
                    // list.
                    requestMultiBooths(codes, key, list);
                } else {
                    actionStatus.finish(key);
                }
            }
        });
    }

    /**
     * With no codes there is nothing to request, so the caller's key is released and nothing is
     * sent to the page.
     */
    public void requestMultiBooths(List<String> boothCodes, String key, RCMainPageInfoList mainPageInfoList) {
        if (boothCodes == null) {
            actionStatus.finish(key);
            return;
        } else if (boothCodes.size() == 0) {
            actionStatus.finish(key);
            return;
        }
        JkRequest request = new JkRequest.Builder()
                .setApiName("resourcecenter.getMultiBooths")
                .putParam("boothCodes", new Gson().toJson(boothCodes))
                .build();
        final String finalKey = key;
        ASyncApiRequest.send(request, new JkCallback() {

            @Override
            public boolean onRawResponse(JkResponse jkResponse) {
                return false;
            }

            @Override
            public void onComplete(int i, Object o) {
                handleResponse(i, (JSONObject) o);
            }

            public void handleResponse(int statusCode, JSONObject data) {
                // Finishing first releases the key whatever the status or parse result below.
                actionStatus.finish(finalKey);
                if (statusCode == 0 && data != null) {
                    RCBoothList list = null;
                    try {
                        list = RCBoothList.deserialize(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A parse failure leaves list null, so no MSG_GET_MULTI_BOOTHS is sent.
                    if (list == null) {
                        return;
                    }
                    // Copies each module entry's imgUrl onto the booth with the same code; if
                    // several module entries share a code, the last one wins.
                    for (int j = 0; j < list.value.size(); j++) {
                        for (int k = 0; k < mainPageInfoList.value.size(); k++) {
                            if (TextUtils.equals(list.value.get(j).code, mainPageInfoList.value.get(k).code)) {
                                list.value.get(j).imgUrl = mainPageInfoList.value.get(k).imgUrl;
                            }
                        }
                    }
                    sendMessage(MSG_GET_MULTI_BOOTHS, list);
                }
            }
        });
    }

    /**
     * 查询订单
     */
    public void requestBuyerOrders(Context context, String buyerId, String tagCode, String pageToken) {
        // All three parameters are joined into the key, e.g. "u1", "all", "p2" give
        // "pageQueryOrderForBuyeru1allp2", so different pages of orders can load at once.
        String key = "pageQueryOrderForBuyer" + buyerId + tagCode + pageToken;
        if (actionStatus.isRunning(key)) {
            return;
        }
        final String methodKey = key;
        MineApiService.pageQueryOrderForBuyer(buyerId, tagCode, pageToken).compose(RxApiResponseHelper.applyApiResponse(context))
                .compose(RxSchedulersHelper.applySchedulers()).subscribe(new Consumer<JKGetOrderModel.Api_UNICORN_OrderPair_ArrayResp>() {
            @Override
            public void accept(JKGetOrderModel.Api_UNICORN_OrderPair_ArrayResp arrayResp) throws Exception {
                actionStatus.finish(methodKey);
                sendMessage(MSG_FETCH_ORDER_PAIRS, arrayResp);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                actionStatus.finish(methodKey);
                sendMessage(MSG_REQUEST_ERROR, throwable);
            }
        });
    }

    /**
     * 我是买家，获取各个购物车数量
     */
    public void requestBizCartNum() {
        // No ActionStatus key is used, so each call sends its own request.
        JkRequest request = new JkRequest.Builder()
                .setApiName("piggy.getBizCartNum")
                .putParam("outBizType", "PAJK")
                .build();
        ASyncApiRequest.send(request, new JkCallback() {
            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }

            @Override
            public void onComplete(int statusCode, Object rawData) {
                handleResponse(statusCode, (JSONObject) rawData);
            }

            public void handleResponse(int statusCode, JSONObject data) {
                // An empty JSON object is ignored like a failure.
                if (statusCode == 0 && data != null && data.length() != 0) {
                    int b2c = 0, o2o = 0, rx = 0, bizCartNumber = 0;
                    if (!data.isNull("b2cCartNum")) {
                        b2c = data.optInt("b2cCartNum");
                    }
                    if (!data.isNull("o2oCartNum")) {
                        o2o = data.optInt("o2oCartNum");
                    }
                    if (!data.isNull("rxCartNum")) {
                        rx = data.optInt("rxCartNum");
                    }
                    // Only bizCartNum reaches the page, as the last argument of
                    // sendMessageWithArgs; when that field is absent or null, no message is sent.
                    if (!data.isNull("bizCartNum")) {
                        bizCartNumber = data.optInt("bizCartNum");
                        sendMessageWithArgs(MSG_B2CORRXORO2O_CARTNUM, 0, 0, bizCartNumber);
                    }
                }
            }
        });
    }

    /**
     * Returns the position of the first booth whose showcases contain MY_ASK_DOCTOR. allBooths is
     * searched after c_list, and its match takes precedence; e.g. a config match at 2 and an
     * allBooths match at 5 give 5. With no allBooths match the result is 2, and with no match in
     * either list it is -1.
     */
    public int findMyAskDoctorIndex(List<MineItemEntry> c_list, RCBoothList allBooths) {
        int indexInConfig = -1;
        if (c_list != null && c_list.size() != 0) {
            int size = c_list.size();
            for (int i = 0; i < size; i++) {
                MineItemEntry entry = c_list.get(i);
                if (entry != null) {
                    // entry.data must be an RCBooth or this cast throws ClassCastException.
                    RCBooth booth = (RCBooth) entry.data;
                    int curIndex = findShowcaseIndex(i, booth, "MY_ASK_DOCTOR");
                    if (curIndex == i) {
                        indexInConfig = i;
                        break;
                    }
                }
            }
        }

        int indexInAll = -1;
        if (allBooths != null) {
            List<RCBooth> all_list = allBooths.value;
            int length = all_list.size();
            if (all_list != null && length != 0) {
                for (int i = 0; i < length; i++) {
                    int curIndex = findShowcaseIndex(i, all_list.get(i), "MY_ASK_DOCTOR");
                    if (curIndex == i) {
                        indexInAll = i;
                        break;
                    }
                }

            }
        }
        return indexInAll != -1 ? indexInAll : indexInConfig;
    }

    /**
     * Returns the index it was given when any showcase's bizCode equals bizCode, otherwise -1,
     * including for a null booth or one with no showcases.
     */
    private int findShowcaseIndex(int boothIndexToReturn, RCBooth booth, String bizCode) {
        if (booth == null || booth.showcases.size() == 0) {
            return -1;
        }
        for (int k = 0; k < booth.showcases.size(); k++) {
            if (TextUtils.equals(booth.showcases.get(k).bizCode, bizCode)) {
                return boothIndexToReturn;
            }
        }
        return -1;
    }

    /**
     * 我的问医生角标
     */
    public void requestMyAskDoctorCorners(List<String> boothCodes, final HashMap<String, MineAdapterNew.ViewHolder> corners) {
        // The response lists booths with a corner type. Type 1 shows the holder's badge and clears
        // its text tag. Type 2 hides the badge and places a text tag in the ContainerView at the
        // anchor's position. Any other type hides the badge and clears the tag. Failures,
        // unparsable or empty responses reset all corners instead.
        if (actionStatus.isRunning("requestMyAskDoctor")) {
            return;
        }

        Api_CONSULTASSIST_BoothReq request = new Api_CONSULTASSIST_BoothReq();
        request.boothCodes = boothCodes;
        // The requested codes are kept for resetCornerViews, which uses the first one to locate
        // the ContainerView.
        final List<String> boothCodesBackup = boothCodes;
        JkRequest jkRequest = new JkRequest.Builder()
                .setApiName("consultAssist.getMultiBoothsCornerInfo")
                .putParam("request", GsonUtil.toJson(request))
                .build();
        ASyncApiRequest.send(jkRequest, new JkCallback() {
            @Override
            public boolean onRawResponse(JkResponse jkResponse) {
                return false;
            }

            @Override
            public void onComplete(int i, Object o) {
                handleResponse(i, (JSONObject) o);
            }

            public void handleResponse(int statusCode, JSONObject data) {
                // The key is released before any branch below, so a failed or empty response does
                // not block later calls.
                actionStatus.finish("requestMyAskDoctor");
                if (statusCode == 0 && data != null) {
                    final Api_CONSULTASSIST_BoothResp resp = GsonUtil.fromJson(data, Api_CONSULTASSIST_BoothResp.class);
                    if (resp == null) {
                        resetCornerViews(boothCodesBackup, corners);
                        return;
                    }
                    final List<Api_CONSULTASSIST_BoothDTO> booths = resp.booths;
                    if (booths == null || booths.size() == 0) {
                        resetCornerViews(boothCodesBackup, corners);
                        return;
                    }
                    // View changes are made in a Runnable posted through handler instead of
                    // directly in the network callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<String> codes = new ArrayList<>();
                            // The first ContainerView found is reused for every later booth in
                            // this response, so all tags go into that one container.
                            ContainerView first = null;
                            for (Api_CONSULTASSIST_BoothDTO booth : booths) {
                                if (booth == null || TextUtils.isEmpty(booth.boothCode)) {
                                    continue;
                                }
                                codes.add(booth.boothCode);
                                // With no holders map the loop stops after collecting the first
                                // code; nothing is drawn, and hideUnlistedCorners returns at once.
                                if (corners == null) {
                                    break;
                                }
                                MineAdapterNew.ViewHolder holder = corners.get(booth.boothCode);
                                if (holder != null) {
                                    String code = booth.boothCode;
                                    int cornerType = booth.cornerInfoType;
                                    String corner = booth.cornerInfoText;
                                    Log.d("MineAdapterNew", "加载 " + holder.toString() + " ismarked：" + holder.isMarked);
                                    if (cornerType == 1) {
                                        holder.badgeView.setVisibility(View.VISIBLE);

                                        first = updateCornerView(first, code, holder);

                                    } else if (cornerType == 2) {
                                        holder.badgeView.setVisibility(View.GONE);

                                        // 累加到 ContainerView 为止的偏移，作为角标文字的位置
                                        int left = 0;
                                        int top = 0;
                                        View f = holder.anchorView;
                                        View p = null;
                                        while (f != null) {
                                            left += f.getLeft();
                                            top += f.getTop();
                                            ViewParent parent = f.getParent();
                                            if (parent != null && !(parent instanceof ContainerView)) {
                                                f = (View) parent;
                                            } else {
                                                if (parent != null) {
                                                    p = (View) parent;
                                                    break;
                                                }
                                                break;
                                            }
                                        }
                                        ContainerView con = null;
                                        // The container found for this holder is used only when
                                        // none was found earlier.
                                        if (first == null && p != null) {
                                            con = (ContainerView) p;
                                            first = con;
                                        } else if (first != null) {
                                            con = first;
                                        }
                                        if (con != null) {
                                            // An unmarked holder gets its old tag removed and a
                                            // fresh one added; a marked holder first tries to
                                            // reuse the tag at the same position and code, and
                                            // adds a new one only when none is returned.
                                            if (!holder.isMarked) {
                                                con.removeTag(code);
                                                con.addTag(code, corner, top, left);
                                            } else {
                                                TextView reuse = con.reuseTag(left, top, code);
                                                if (reuse != null) {
                                                    reuse.setText(corner);
                                                } else {
                                                    con.addTag(code, corner, top, left);
                                                }
                                            }
                                            // Marking makes the next response for this holder try
                                            // reuseTag; updateCornerView clears the mark.
                                            holder.isMarked = true;
                                        }
                                    } else {
                                        holder.badgeView.setVisibility(View.GONE);
                                        first = updateCornerView(first, code, holder);
                                    }
                                }
                            }
                            // Drops text tags for booths that this response did not return.
                            if (first != null) {
                                first.removeTagsNotIn(codes);
                            }
                            // Badges of holders whose codes are missing from this response are
                            // hidden.
                            hideUnlistedCorners(codes, corners);
                        }
                    });
                } else {
                    resetCornerViews(boothCodesBackup, corners);
                }
            }
        });
    }

    /**
     * A true value shows the holder's badge and false hides it; an unparsable response changes
     * nothing.
     */
    public void requestUnanalyzedReports(final MineAdapterNew.ViewHolder holder) {
        if (actionStatus.isRunning("requestUnanalyzedReports")) {
            return;
        }
        JkRequest req = new JkRequest.Builder()
                .setApiName("alpaca.hasUnanalyzedReports")
                .build();
        ASyncApiRequest.send(req, new JkCallback() {
            @Override
            public boolean onRawResponse(JkResponse jkResponse) {
                return false;
            }

            @Override
            public void onComplete(int i, Object o) {
                handleResponse(i, (JSONObject) o);
            }

            public void handleResponse(int statusCode, JSONObject data) {
                // The key is released before the status check, so a failed call does not block the
                // next one.
                actionStatus.finish("requestUnanalyzedReports");
                if (statusCode == 0 && data != null) {
                    final Api_BoolResp result = GsonUtil.fromJson(data, Api_BoolResp.class);
                    if (result == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.value) {
                                holder.badgeView.setVisibility(View.VISIBLE);
                            } else {
                                holder.badgeView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新containerview的角标
     */
    private ContainerView updateCornerView(ContainerView first, String code, MineAdapterNew.ViewHolder holder) {
        // When no container is known yet, walks up from the badge to the nearest ContainerView
        // ancestor, stopping at a parent that is not a View. If none is found, first stays null
        // and no tag is removed. In every case the holder is unmarked, so its next type-2 corner
        // adds a fresh tag.
        if (first == null) {
            ViewParent parent = null;
            View f = holder.badgeView;
            while (f != null) {
                parent = f.getParent();
                if (parent != null && !(parent instanceof ContainerView)) {
                    if (parent instanceof View) {
                        f = (View) parent;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (parent != null && parent instanceof ContainerView) {
                ContainerView con = (ContainerView) parent;
                first = con;
                con.removeTag(code);
            }
        } else {
            first.removeTag(code);
        }
        holder.isMarked = false;
        return first;
    }

    /**
     * Only the first requested code's holder is used to find the ContainerView, whose tags are all
     * removed. Every holder's badge is then hidden. With a null handler nothing happens.
     */
    private void resetCornerViews(final List<String> boothCodesBackup, final HashMap<String, MineAdapterNew.ViewHolder> corners) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MineAdapterNew.ViewHolder holder = null;
                    if (boothCodesBackup != null && boothCodesBackup.size() > 0
                            && !TextUtils.isEmpty(boothCodesBackup.get(0))
                            && corners != null) {
                        holder = corners.get(boothCodesBackup.get(0));
                    }
                    if (holder != null) {
                        ViewParent parent = null;
                        View f = holder.badgeView;
                        while (f != null) {
                            parent = f.getParent();
                            if (parent != null && !(parent instanceof ContainerView)) {
                                if (parent instanceof View) {
                                    f = (View) parent;
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (parent != null && parent instanceof ContainerView) {
                            ContainerView con = (ContainerView) parent;
                            con.removeAllTags();
                        }
                    }
                    // corners is null-checked here, like the lookup above.
                    if (corners == null) {
                        return;
                    }
                    for (MineAdapterNew.ViewHolder item : corners.values()) {
                        if (item.badgeView != null) {
                            item.badgeView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Hides the badge of each holder whose code is not in boothCodes, e.g. keys A and B with codes
     * [A] hide only B; a null boothCodes list hides nothing.
     */
    private void hideUnlistedCorners(List<String> boothCodes, HashMap<String, MineAdapterNew.ViewHolder> corners) {
        if (corners == null) {
            return;
        }
        Set<String> codes = corners.keySet();
        for (String code : codes) {
            if (boothCodes != null && !boothCodes.contains(code)) {
                MineAdapterNew.ViewHolder holder = corners.get(code);
                if (holder != null) {
                    holder.badgeView.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Holds one LocalJsonCache whose callback sends a loaded profile to the controller's handler.
     * Profiles are keyed by the class's simple name, so one profile is stored at a time. Load
     * failures are ignored.
     */
    private static class CacheManager {
        LocalJsonCache<JKUserInfoModel.Api_SIMS_UserProfile> jsonCache;

        CacheManager(Context context, final Handler handler) {
            jsonCache = new LocalJsonCache<>(context);
            jsonCache.setCallback(new LocalJsonCache.Callback<JKUserInfoModel.Api_SIMS_UserProfile>() {
                @Override
                public void onLoadFailed(String s) {

                }

                @Override
                public void onLoaded(String s, JKUserInfoModel.Api_SIMS_UserProfile mProfile) {
                    if (mProfile != null) {
                        // Uses the same MSG_GET_PROFILE code and object type as the network path,
                        // so the handler receives cached and fresh profiles in the same form.
                        handler.obtainMessage(MSG_GET_PROFILE, mProfile).sendToTarget();
                    }
                }
            });
        }

        public void loadProfile() {
            jsonCache.load(JKUserInfoModel.Api_SIMS_UserProfile.class.getSimpleName(), JKUserInfoModel.Api_SIMS_UserProfile.class);
        }

        public void saveProfile(JKUserInfoModel.Api_SIMS_UserProfile userProfile) {
            jsonCache.save(JKUserInfoModel.Api_SIMS_UserProfile.class.getSimpleName(), userProfile);
        }
    }
}
