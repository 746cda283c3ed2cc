/*
 * Shows a user-centre screen: a profile header, sport and health cards, an ad banner and a
 * four-column grid of nine function entries. The values shown are read from the shared
 * UserCenterInfoModel singleton, which SettingPresenter fills from a cache and then refreshes from
 * requests on every resume and whenever the fragment becomes visible. The fragment is the
 * presenter's listener, and onInfoUpdated redraws every value from the singleton. Views must be
 * bound in onCreateView before onViewCreated runs initData, because initData already renders
 * through onInfoUpdated. Taps pass a fast-double-click guard, then open pages either from
 * EnvWrapper values or from scheme URLs carrying Gson-serialized RNSchemeData.
 */
package com.ixrovo.goodfit.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.goodfit.bean.FunctionBean;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.usercenter.adapter.FunctionAdapter;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.scheme.RNSchemeData;
import com.ixrovo.goodfit.usercenter.settings.SettingsActivity;
import com.ixrovo.goodfit.usercenter.settings.presenter.SettingPresenter;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.UserCenterUtils;
import com.ixrovo.goodfit.usercenter.widget.NotifyGridLayoutManager;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.pingan.papd.utils.SchemeUtil;

import java.util.ArrayList;

public class UsercenterFragment extends Fragment implements View.OnClickListener, FunctionAdapter.OnItemClickListener, SettingPresenter.UserInfoListener {
    private static final String TAG = UsercenterFragment.class.getSimpleName();

    /**
     * functionNames and functionIcons are parallel arrays, so entry i of one pairs with entry i of
     * the other. initData loops over functionNames.length and indexes functionIcons with it, so a
     * shorter icon array throws ArrayIndexOutOfBoundsException. The order also fixes the grid
     * positions that onItemClick switches on.
     */
    private static String[] functionNames = new String[]{"我的课程", "智能硬件", "身体测试", "优惠券", "我的订单", "购物车", "饮食指南", "食物库", "帮助中心"};
    private static int[] functionIcons = new int[]{R.drawable.ic_function_wdkc, R.drawable.ic_function_znyj, R.drawable.ic_function_stcs, R.drawable.ic_function_yhq, R.drawable.ic_function_wddd, R.drawable.ic_function_gwc, R.drawable.ic_function_yszn, R.drawable.ic_function_spk, R.drawable.ic_function_bzzx};
    private RecyclerView functionRecyclerView;
    private ArrayList functionList;
    private ImageView avatarView, addHealthView, adPicView;
    private TextView nickNameView, attentionNumView, fansNumView, dynamicNumView, sportTimeView, healthValueView, sportDesView, healthDesView,
            healthUnitView, healthTypeView;
    private FrameLayout healthDataLayout;
    /**
     * Stays null until initData creates it, so refreshData and onDestroy both check for null.
     */
    private SettingPresenter settingPresenter;

    /**
     * Attaches an empty argument Bundle to a new fragment.
     */
    public static UsercenterFragment newInstance(String number) {
        UsercenterFragment usercenterFragment = new UsercenterFragment();
        Bundle args = new Bundle();
        usercenterFragment.setArguments(args);
        return usercenterFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.activity_usercenter, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has bound every view field, which onInfoUpdated(0) inside
        // initData depends on.
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can deliver this hint before the view and presenter exist; refreshData then
        // returns without requesting anything.
        if (isVisibleToUser) {
            Log.i(TAG, "setUserVisibleHint");
            refreshData();
        }
    }

    /**
     * Starts the account, health-list and sport-data requests in that order, but only after
     * initData has created the presenter.
     */
    private void refreshData() {
        if (settingPresenter == null) {
            return;
        }

        settingPresenter.requestUserAccountInfo();
        settingPresenter.requestHealthyList();
        settingPresenter.requestSportData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume as well, so a resume that coincides with a visibility change
        // issues the three requests twice.
        refreshData();
    }

    /**
     * Views that are only needed to register clicks stay local; every listener is this fragment,
     * so a new clickable view also needs a case in onClick.
     */
    private void initViews(View view) {
        ImageView settingView = (ImageView) view.findViewById(R.id.iv_setting);
        FrameLayout userInfoLayout = (FrameLayout) view.findViewById(R.id.fl_userinfo);
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        adPicView = (ImageView) view.findViewById(R.id.iv_ad_pic);
        nickNameView = (TextView) view.findViewById(R.id.tv_nick_name);
        attentionNumView = (TextView) view.findViewById(R.id.tv_attention_num);
        fansNumView = (TextView) view.findViewById(R.id.tv_fans_num);
        dynamicNumView = (TextView) view.findViewById(R.id.tv_dynamic_num);
        FrameLayout sportLayout = (FrameLayout) view.findViewById(R.id.cv_sport);
        FrameLayout healthLayout = (FrameLayout) view.findViewById(R.id.cv_health);
        LinearLayout attentionLayout = (LinearLayout) view.findViewById(R.id.ll_attention);
        LinearLayout fansLayout = (LinearLayout) view.findViewById(R.id.ll_fans);
        LinearLayout dynamicLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic);
        sportTimeView = (TextView) view.findViewById(R.id.tv_sport_time);
        sportDesView = (TextView) view.findViewById(R.id.tv_sport_des);
        healthValueView = (TextView) view.findViewById(R.id.tv_health_value);
        healthDesView = (TextView) view.findViewById(R.id.tv_health_des);
        healthDataLayout = (FrameLayout) view.findViewById(R.id.fl_health_data);
        healthUnitView = (TextView) view.findViewById(R.id.tv_health_unit);
        addHealthView = (ImageView) view.findViewById(R.id.iv_add_health);
        healthTypeView = (TextView) view.findViewById(R.id.tv_health_type);
        functionRecyclerView = (RecyclerView) view.findViewById(R.id.ry_my_function);

        settingView.setOnClickListener(this);
        adPicView.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        sportLayout.setOnClickListener(this);
        healthLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
    }

    /**
     * Builds the function list, attaches the grid adapter, connects the presenter, draws the first
     * state and prepares the rounded ad image.
     */
    private void initData() {
        functionList = new ArrayList<FunctionBean>();
        for (int index = 0; index < functionNames.length; index++) {
            FunctionBean functionBean = new FunctionBean();
            // The count field carries the icon's drawable resource id, not a number to display.
            functionBean.setCount(functionIcons[index]);
            functionBean.setText(functionNames[index]);
            functionList.add(functionBean);
        }
        // Four columns hold the nine entries as rows of 4, 4 and 1.
        NotifyGridLayoutManager layoutManager = new NotifyGridLayoutManager(getActivity(), 4);
        functionRecyclerView.setLayoutManager(layoutManager);
        FunctionAdapter functionAdapter = new FunctionAdapter(getActivity(), functionList);
        functionAdapter.setOnItemClickListener(this);
        functionRecyclerView.setAdapter(functionAdapter);

        settingPresenter = new SettingPresenter(getActivity());
        settingPresenter.setListener(this);
        // Runs before onInfoUpdated(0), so the first render reads whatever the cache load placed
        // in UserCenterInfoModel instead of waiting for the network.
        settingPresenter.loadCachedData();

        onInfoUpdated(0);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_ad);
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        bitmapDrawable.setAntiAlias(true);
        // The radius is in pixels of the decoded bitmap, and anti-aliasing smooths the curved
        // edges.
        float roundPx = 25;
        bitmapDrawable.setCornerRadius(roundPx);
        adPicView.setImageDrawable(bitmapDrawable);
    }

    @Override
    public void onInfoUpdated(int type) {
        UserCenterInfoModel sp = UserCenterInfoModel.getInstance();
        // The avatar URL is a fixed base followed by the stored avatar path; the same circular
        // default drawable serves as both placeholder and error image.
        ImageLoaderUtil.loadCircleImage(getActivity(), avatarView,
                "https://image-cdn.example/" + sp.getAvatar(),
                R.drawable.ic_def_avatar_circle, R.drawable.ic_def_avatar_circle);

        String badge = sp.getBadge();
        TextUtils.isEmpty(badge);
        nickNameView.setText(sp.getNickName());

        // TextUtils.isEmpty treats both null and "" as empty, so each counter shows "0" until real
        // data arrives.
        String attentionNum = sp.getFollowerNum();
        if (TextUtils.isEmpty(attentionNum)) {
            attentionNum = "0";
        }
        attentionNumView.setText(attentionNum);

        String fansNum = sp.getFansNum();
        if (TextUtils.isEmpty(fansNum)) {
            fansNum = "0";
        }
        fansNumView.setText(fansNum);

        String dynamic = sp.getDynamicNum();
        if (TextUtils.isEmpty(dynamic)) {
            dynamic = "0";
        }
        dynamicNumView.setText(dynamic);

        String sportTime = sp.getDuration();
        if (TextUtils.isEmpty(sportTime)) {
            sportTime = "0";
        }
        sportTimeView.setText(sportTime);
        String lesson = sp.getCalory();
        if (TextUtils.isEmpty(lesson)) {
            lesson = "0";
        }
        // The calorie value is formatted into the use_kilocalorie string resource; with no data
        // the text is built from "0".
        sportDesView.setText(getActivity().getString(R.string.use_kilocalorie, lesson));

        String healthyValue = sp.getHealthyValue();
        // No health value switches the card to its empty state: the data block is hidden, the add
        // icon is shown, and the description prompts for body data.
        if (TextUtils.isEmpty(healthyValue)) {
            healthDataLayout.setVisibility(View.GONE);
            addHealthView.setVisibility(View.VISIBLE);
            healthDesView.setText(getActivity().getString(R.string.add_body_data));
        } else {
            healthDataLayout.setVisibility(View.VISIBLE);
            addHealthView.setVisibility(View.GONE);
            String healthValue = sp.getHealthyValue();
            if (TextUtils.isEmpty(healthValue)) {
                healthValue = "0";
            }
            healthValueView.setText(healthValue);
            // With a value present, the description is built from the recorded day, and the unit
            // and type labels are filled from the same model.
            healthDesView.setText(getActivity().getString(R.string.recoder_before, sp.getInputDay()));
            String healthUnit = sp.getUnit();
            healthUnitView.setText(healthUnit);
            String healthType = sp.getDataType();
            healthTypeView.setText(healthType);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Repeated taps that arrive too fast are dropped before any page is opened.
        if (ButtonUtil.isFastDoubleClick(view.getId())) {
            return;
        }

        // Positions follow the order of functionNames, and a position with no case is ignored.
        // Position 0 resolves an in-app scheme; the other handled positions look up a value by key
        // in EnvWrapper and pass it to UserCenterUtils.openPage.
        switch (pos) {
            case 0:
                //我的课程
                JkSchemeUtil.resolveScheme(getActivity(), null, "gofit://sport/curriculum");
                break;
            case 1:
                //智能硬件
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myHardware"));
                break;
            case 3:
                //优惠券
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myCoupon"));
                break;
            case 4:
                //我的订单
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myOrderlist"));
                break;
            case 5:
                //购物车
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myCart"));
                break;
            case 6:
                //饮食指南
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myFoodGuide"));
                break;
            case 7:
                //食物库
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myFoodStorage"));
                break;
            case 8:
                //帮助中心
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myHelpCenter"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The same fast-double-click guard as in onItemClick applies to every header and card tap.
        if (ButtonUtil.isFastDoubleClick(v.getId())) {
            return;
        }

        // Each id registered in initViews maps to one destination. The profile, follow, fans and
        // dynamic taps build a scheme URL from the fixed opennewpage prefix plus the JSON from a
        // build method.
        switch (v.getId()) {
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.fl_userinfo:
                JkSchemeUtil.resolveScheme(getActivity(), null, SchemeUtil.buildSchemeUrl("gofit://global_rn_opennewpage?", buildUserScheme()));
                break;
            case R.id.iv_ad_pic:
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myBanner"));
                break;
            case R.id.cv_sport:
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("mySportData"));
                break;
            case R.id.cv_health:
                UserCenterUtils.openPage(getActivity(), EnvWrapper.getValue("myHealthData"));
                break;
            case R.id.ll_attention:
                JkSchemeUtil.resolveScheme(getActivity(), null, SchemeUtil.buildSchemeUrl("gofit://global_rn_opennewpage?", buildFollowScheme()));
                break;
            case R.id.ll_fans:
                JkSchemeUtil.resolveScheme(getActivity(), null, SchemeUtil.buildSchemeUrl("gofit://global_rn_opennewpage?", buildFansScheme()));
                break;
            case R.id.ll_dynamic:
                JkSchemeUtil.resolveScheme(getActivity(), null, SchemeUtil.buildSchemeUrl("gofit://global_rn_opennewpage?", buildDynamicScheme()));
                break;
        }
    }

    /**
     * Each build method fills RNSchemeData with the same plugin, module and component ids and
     * differs only in the params.
     */
    private String buildUserScheme() {
        RNSchemeData userData = new RNSchemeData();
        userData.pluginid = "keep-rn";
        userData.moduleid = "index";
        userData.componentname = "main";
        userData.params = new RNSchemeData.Param();
        userData.params.path = "User";
        // Gson drops null fields by default, so pathParams does not appear in this JSON.
        return new Gson().toJson(userData);

    }

    private String buildFollowScheme() {
        RNSchemeData followData = new RNSchemeData();
        followData.pluginid = "keep-rn";
        followData.moduleid = "index";
        followData.componentname = "main";
        followData.params = new RNSchemeData.Param();
        followData.params.path = "Follow";
        return new Gson().toJson(followData);
    }

    /**
     * Reuses the "Follow" path and adds pathParams.type = "fans" so that the page receives a type
     * option along with its path.
     */
    private String buildFansScheme() {
        RNSchemeData followData = new RNSchemeData();
        followData.pluginid = "keep-rn";
        followData.moduleid = "index";
        followData.componentname = "main";
        followData.params = new RNSchemeData.Param();
        followData.params.path = "Follow";
        followData.params.pathParams = new RNSchemeData.Options();
        followData.params.pathParams.type = "fans";
        return new Gson().toJson(followData);
    }

    private String buildDynamicScheme() {
        RNSchemeData followData = new RNSchemeData();
        followData.pluginid = "keep-rn";
        followData.moduleid = "index";
        followData.componentname = "main";
        followData.params = new RNSchemeData.Param();
        followData.params.path = "User";
        return new Gson().toJson(followData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData ran. Clearing the listener
        // drops the presenter's reference to this fragment, so later results no longer reach views
        // that have been torn down.
        if (settingPresenter != null) {
            settingPresenter.setListener(null);
        }
    }
}
