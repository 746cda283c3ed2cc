/*
 * Builds the new-user coupon popup from a NewUserWelfareInfo passed in the fragment arguments
 * under "extras_popup". onCreateView reads that object, removes the title and window background,
 * and loads the two images at cached pixel sizes. It then wires the use and close buttons, logs
 * exposure for both, and fills a horizontal product list. Every analytics call carries the
 * coupon's specId and the code "SP003", and the product callbacks add each item's own dot fields.
 * showDialog adds the fragment under its simple class name.
 */
package com.pingan.papd.health.homepage.widget.newwelfareInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.model.NewUserWelfareInfo;
import com.pingan.papd.health.homepage.model.UserModuleInfo;
import com.pingan.papd.health.homepage.widget.healthnewusersfloor.DividerItemDecoration;
import com.pingan.papd.health.homepage.widget.healthnewusersfloor.HealthCommodityAdapter;
import com.pingan.papd.health.homepage.widget.healthnewusersfloor.ICommodityEventListener;
import com.pingan.papd.homedialog.biztask.NewWelfareInfoTask;
import com.pingan.papd.ui.fragments.BaseDialogFragment;
import com.pingan.papd.utils.MiscUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Popup that offers the new-user coupon with a background image, a coupon image and up to three
 * products. Closing it in any way, including cancelling it with back, finishes the welfare task.
 */
public class NewWelfareInfoDialog extends BaseDialogFragment {

    /**
     * This is null when the arguments are absent or hold another type, and every use below checks
     * for null first.
     */
    private NewUserWelfareInfo welfareInfo;
    /**
     * It is captured at view creation for the analytics calls and the product adapter, while the
     * use button reads getContext() again at click time.
     */
    private Context context;
    /**
     * These sizes are static: each pair is read from resources only while one of its values is
     * zero, and is then shared by every later dialog in the process.
     */
    private static int bgImgWidth;
    private static int bgImgHeight;
    private static int couponImgWidth;
    private static int couponImgHeight;

    // --------------------------------------------------------------------------------------------
    // V4 Fragment
    // --------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // A failed cast is caught and printed, which leaves welfareInfo null, so the
                // dialog still opens with the layout's defaults.
                welfareInfo = (NewUserWelfareInfo) bundle.getSerializable("extras_popup");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The title feature is requested before the view is returned, so the dialog window is
        // built without a title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击外面不消失
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (bgImgWidth == 0 || bgImgHeight == 0) {
            bgImgWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.new_welfare_info_img_width);
            bgImgHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.new_welfare_info_img_height);
        }
        if (couponImgWidth == 0 || couponImgHeight == 0) {
            couponImgWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.new_welfare_info_coupon_width);
            couponImgHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.new_welfare_info_coupon_height);
        }
        final View rootView = inflater.inflate(R.layout.new_welfareinfo_dialog_layout, container, false);
        ImageView imageViewCoupon = (ImageView) rootView.findViewById(R.id.iv_coupon);
        ImageView imageViewBg = (ImageView) rootView.findViewById(R.id.iv_bg);
        TextView buttonUse = (TextView) rootView.findViewById(R.id.tv_coupon_use_btn);
        ImageView imageViewClose = (ImageView) rootView.findViewById(com.ixrovo.scan.R.id.iv_close);
        commodityRecycler = (RecyclerView) rootView.findViewById(R.id.new_user_commodity_recycler);

        // Each field replaces the layout default only when it is non-empty.
        if (welfareInfo != null && !TextUtils.isEmpty(welfareInfo.buttonText)) {
            buttonUse.setText(welfareInfo.buttonText);
        }
        if (welfareInfo != null && !TextUtils.isEmpty(welfareInfo.specImg)) {
            // The thumbnail path asks for the cached coupon size; for example, 600 by 400 pixels
            // becomes "600x400".
            ImageLoaderUtil.loadImage(getContext(), imageViewCoupon, ImageUtils.getThumbnailFullPath(
                    welfareInfo.specImg,couponImgWidth+"x"+couponImgHeight), R.color.transparent);
        }
        if (welfareInfo != null && !TextUtils.isEmpty(welfareInfo.bgImg)) {
            ImageLoaderUtil.loadImage(getContext(), imageViewBg, ImageUtils.getThumbnailFullPath(
                    welfareInfo.bgImg,bgImgWidth+"x"+bgImgHeight), R.color.transparent);
        }
        // This runs on every view creation, so each time the popup is built both buttons are
        // reported as exposed, under the same spm ids their clicks use.
        reportExposure();
        buttonUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs an attached context and a jump URL; without them the click
                // still logs and dismisses.
                if (getContext() != null && welfareInfo != null && !TextUtils.isEmpty(welfareInfo.jumpUrl)) {
                    getContext().startActivity(SchemeItem.getIntent(getContext(), welfareInfo.jumpUrl, null));
                }
                HashMap<String, Object> params = new HashMap<>();
                if (welfareInfo != null) {
                    params.put("couponId", welfareInfo.specId);
                }
                params.put("code", "SP003");
                ServiceManager.get().getAnalysisService().onEventMapSpm(context, "", "", params, "app.hthmain.newuser_coupon_window-to_use.1");
                // Dismissing through the overridden method also finishes the welfare task.
                dismissAllowingStateLoss();
            }
        });
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                if (welfareInfo != null) {
                    params.put("couponId", welfareInfo.specId);
                }
                params.put("code", "SP003");
                ServiceManager.get().getAnalysisService().onEventMapSpm(context, "", "", params, "app.hthmain.newuser_coupon_window-close.1");
                dismissAllowingStateLoss();
            }
        });

        if(welfareInfo != null && !MiscUtil.isListEmpty(welfareInfo.spuInfoList)){
            List<UserModuleInfo.ReSpuInfo> showSpuList = new ArrayList<>();
            // At most three products are shown: five items give subList(0, 3), a view of the first
            // three, while two items are copied into the new list as they are.
            if (welfareInfo.spuInfoList.size() > 3) {
                showSpuList = welfareInfo.spuInfoList.subList(0, 3);
            }else {
                showSpuList.addAll(welfareInfo.spuInfoList);
            }

            LinearLayoutManager commodityRecyclerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            commodityRecycler.setLayoutManager(commodityRecyclerLayoutManager);
            // The divider decoration is horizontal to match the horizontal layout manager.
            commodityRecycler.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            // commodityListener is a field initialised when the fragment is constructed, so it is
            // already set when it is passed here.
            HealthCommodityAdapter healthCommodityAdapter = new HealthCommodityAdapter(context,
                    showSpuList, getResources().getDimensionPixelSize(R.dimen.popup_commodity_item_width),
                    getResources().getDimensionPixelSize(R.dimen.popup_commodity_item_height),1,commodityListener);
            commodityRecycler.setAdapter(healthCommodityAdapter);
            commodityRecycler.setAnimation(null);
            commodityRecycler.setNestedScrollingEnabled(true);
        }
        return rootView;
    }

    private void reportExposure() {
        HashMap<String, Object> params = new HashMap<>();
        if (welfareInfo != null) {
            params.put("couponId", welfareInfo.specId);
        }
        params.put("code", "SP003");
        ServiceManager.get().getAnalysisService().onExposureBatchEvent("", "", params, "app.hthmain.newuser_coupon_window-to_use.1");
        ServiceManager.get().getAnalysisService().onExposureBatchEvent("", "", params, "app.hthmain.newuser_coupon_window-close.1");
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The task is finished before super, so getContext() is read while the fragment is still
        // attached.
        NewWelfareInfoTask.getInstance(getContext()).finishTask(true);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back goes through onCancel rather than dismissAllowingStateLoss, so the
        // task must be finished here too.
        NewWelfareInfoTask.getInstance(getContext()).finishTask(true);
        super.onCancel(dialog);
    }

    // --------------------------------------------------------------------------------------------
    // Public Method
    // --------------------------------------------------------------------------------------------
    public void showDialog(FragmentManager fragmentManager) {
        // The simple class name serves as the fragment tag.
        this.show(fragmentManager, NewWelfareInfoDialog.class.getSimpleName());
    }

    // --------------------------------------------------------------------------------------------
    // Commodity adapter and callback.
    // --------------------------------------------------------------------------------------------
    private RecyclerView commodityRecycler;
    /**
     * Receives the product list's exposure and click callbacks and logs each under a spm id built
     * from the one-based position, so position 0 becomes "spu.1".
     */
    private ICommodityEventListener commodityListener = new ICommodityEventListener() {
        @Override
        public void onSpuExposure(int position, UserModuleInfo.ReSpuInfo item) {
            try {
                HashMap<String, Object> param = new HashMap<>();
                if (welfareInfo != null) {
                    param.put("couponId", welfareInfo.specId);
                }
                param.put("code", "SP003");
                // The item's dot string is parsed as a JSON object, and each entry is copied in
                // after couponId and code, so a dot key with the same name replaces them. Bad JSON
                // is printed, and the event is still sent without those fields.
                if (item != null && !TextUtils.isEmpty(item.dot)) {
                    try {
                        Gson gson = new Gson();
                        HashMap map = gson.fromJson(item.dot, HashMap.class);
                        if (map != null) {
                            for (Object entryObj : map.entrySet()) {
                                if (entryObj instanceof Map.Entry) {
                                    Map.Entry entry = (Map.Entry) entryObj;
                                    param.put(entry.getKey().toString(), entry.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ServiceManager.get().getAnalysisService().onExposureBatchEvent("", "", param, "app.hthmain.newuser_coupon_window-spu." + (position + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSpuClick(int position, UserModuleInfo.ReSpuInfo item) {
            try {
                HashMap<String, Object> param = new HashMap<>();
                if (welfareInfo != null) {
                    param.put("couponId", welfareInfo.specId);
                }
                // Unlike the exposure path, code is put after the dot fields here, so it stays
                // "SP003" even when the dot has a code key, while a dot couponId still replaces
                // specId.
                if (item != null && !TextUtils.isEmpty(item.dot)) {
                    try {
                        Gson gson = new Gson();
                        HashMap map = gson.fromJson(item.dot, HashMap.class);
                        if (map != null) {
                            for (Object entryObj : map.entrySet()) {
                                if (entryObj instanceof Map.Entry) {
                                    Map.Entry entry = (Map.Entry) entryObj;
                                    param.put(entry.getKey().toString(), entry.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                param.put("code", "SP003");
                ServiceManager.get().getAnalysisService().onEventMapSpm(context, "", "", param, "app.hthmain.newuser_coupon_window-spu." + (position + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
