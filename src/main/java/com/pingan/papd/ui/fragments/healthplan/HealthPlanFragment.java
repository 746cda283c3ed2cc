/*
 * Shows one category of health plans as a list and lets the user open a plan's detail screen or
 * join a plan. Arguments read in onCreate supply the page position and a serialized GroupCategory,
 * and onCreateView builds the list from that category's groups. A plan-button click either opens
 * the plan settings screen or, sometimes after a reminder dialog, calls joinPlan. joinPlan shows a
 * loading dialog and sends the bind request. It posts the outcome as a DO_BIND_GROUP or
 * ERROR_BIND_GROUP message, and handleMessage turns that into a toast, a refresh and a callback.
 * pendingGroup holds the group most recently clicked, so a success message can be matched to that
 * click.
 */
package com.pingan.papd.ui.fragments.healthplan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.entity.GroupCategory;
import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.adapter.HealthPlanItemAdapter;
import com.pingan.papd.controller.HealthPlanController;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.papd.ui.activities.healthdaily.PlanDetailActivity;
import com.pingan.papd.ui.activities.healthdaily.PlanSettingActivity;
import com.pingan.papd.ui.fragments.BaseFragment;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.papd.utils.TranslateUtil;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's button-click listener, so the adapter reports plan-button taps through
 * onButtonClick.
 */
@SuppressLint("ValidFragment")
public class HealthPlanFragment extends BaseFragment implements HealthPlanItemAdapter.onHealthPlanBtnClick {
    private ListView listView;
    private HealthPlanItemAdapter adapter;
    /**
     * The group from the latest button click; a bind success only counts when its id matches this
     * one.
     */
    private ActGroup pendingGroup;
    /**
     * The same group as pendingGroup; the dialog listeners change its alert flag before joining.
     */
    private ActGroup alertGroup;
    /**
     * Taken straight from category.groups, so list positions index this list directly.
     */
    private List<ActGroup> groups;
    private GroupCategory category;
    private Dialog dialog;
    /**
     * Page position from the arguments; it is forwarded to the detail and settings screens and to
     * HealthPlanController.
     */
    private int currentPage;
    private LayoutInflater inflater;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    /**
     * Leaves category null when there are no arguments, and initListView then builds nothing.
     */
    private void loadArguments() {
        if (null == getArguments()) {
            return;
        }
        currentPage = getArguments().getInt("health_plan_item_position");
        category = (GroupCategory) getArguments().getSerializable("health_plan_item_extras");
        if (null == category) {
            return;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        View v = inflater.inflate(R.layout.fragment_health_plan, null);
        initListView(v);
        return v;
    }

    /**
     * Returns before setting an adapter when there is no category or its group list is empty, so
     * the list stays blank.
     */
    private void initListView(View v) {
        if (null == category) {
            return;
        }
        listView = (ListView) v.findViewById(R.id.lv_health_plan);
        groups = category.groups;
        if (TranslateUtil.isEmpty(groups)) {
            return;
        }
        adapter = new HealthPlanItemAdapter(getActivity(), groups, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The click analytics event carries the tapped plan's title under a fixed key.
                Map<String,Object> map = new HashMap<>();
                map.put("健康计划", groups.get(position).title);
                EventHelper.onEvent(context, "health_plan_list_item_click", map);
                Intent intent = new Intent(context, PlanDetailActivity.class);
                // Detail screen receives the plan id plus the current page so it can report back
                // to the right tab.
                intent.putExtra("groupId", groups.get(position).id);
                intent.putExtra("extras_current_page", currentPage);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onButtonClick(int flag, ActGroup group) {
        // A negative flag or null group is ignored; otherwise the flag is not used.
        if (flag < 0 || null == group) {
            return;
        }
        pendingGroup = group;
        alertGroup = group;
        // Plans with features need settings chosen first, so the settings screen is opened instead
        // of joining directly.
        if (!TranslateUtil.isEmpty(group.groupFeatureList)) {
            //添加计划设置
            Intent intent = new Intent(context, PlanSettingActivity.class);
            intent.putExtra("settingData", group);
            intent.putExtra("extras_current_page", currentPage);
            context.startActivity(intent);
        } else {
            // With isAlertRemind of 1 the user is asked first: the first listener joins with the
            // flag cleared to 0, the second joins with it kept at 1; with any other value the plan
            // is joined unchanged.
            if (alertGroup.isAlertRemind == 1) {
                dialog = DialogUtil.showMessageDialog(context, null, context.getResources().getString(R.string.health_plan_pop_up_context_text), context
                        .getResources().getString(R.string.health_plan_pop_up_btn_cancel), context.getResources().getString(
                        R.string.health_plan_pop_up_btn_ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertGroup.isAlertRemind = 0;
                        joinPlan(alertGroup);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertGroup.isAlertRemind = 1;
                        joinPlan(alertGroup);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                joinPlan(alertGroup);
            }
        }
    }

    /*
    *joinPlan(加入计划)
    */
    private void joinPlan(final ActGroup group) {
        // Logs the join click with the plan title before the request is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("点击加入计划","计划="+group.title);
        EventHelper.onEventWithLabel(context,"health_plan_list_item_btn_join_click", null, map);
        showLoadingDialog("");

        // Sends the group id, its alert and system reminder flags and the fixed source "USER"; the
        // group itself goes along too and comes back as the success message's obj.
        ActCenterApiService.bindGroup(group.id, group.isAlertRemind, group.isSysRemind, "USER", group)
                        .compose(RxApiResponseHelper.handleResult(context))
                        .compose(RxSchedulersHelper.ioToMain())
                        .subscribe(new Consumer<Api_BoolResp>() {
                            @Override
                            public void accept(Api_BoolResp api_boolResp) throws Exception {
                                // onResponse（接口请求成功回调）
                                if (api_boolResp == null) {
                                    Message.obtain(handler, ERROR_BIND_GROUP).sendToTarget();
                                    return;
                                }
                                // A non-null response with value false posts an error message with
                                // arg1 of 0.
                                if (api_boolResp != null && api_boolResp.value) {
                                    Message.obtain(handler, DO_BIND_GROUP, group).sendToTarget();
                                } else {
                                    Message.obtain(handler, ERROR_BIND_GROUP).sendToTarget();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // onError（接口请求失败回调）
                                if (throwable instanceof ResponseException) {
                                    int errorCode = ((ResponseException) throwable).getErrorCode();
                                    String errorDescription = throwable.getMessage();
                                    // The error code goes in arg1; the message text in obj is not
                                    // read by handleMessage, which looks the text up again from
                                    // arg1.
                                    Message.obtain(handler, ERROR_BIND_GROUP, errorCode,
                                            0,ApiErrorMessage.getErrorMessage(context, errorCode)).sendToTarget();
                                } else {
                                    Message.obtain(handler, ERROR_BIND_GROUP).sendToTarget();
                                }
                            }
                        });
    }

    /**
     * Message codes that carry the bind result to handleMessage.
     */
    private static final int DO_BIND_GROUP = 0x0001;
    private static final int ERROR_BIND_GROUP = 0x0002;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DO_BIND_GROUP:
                // The loading dialog is closed before the id check, so the failure path leaves no
                // dialog open either.
                dismissLoadingDialog();
                ActGroup group = (ActGroup) msg.obj;
                // Success only when the returned group matches the latest click; if the user
                // tapped another plan in between, the ids differ and "添加失败" is shown with no
                // refresh.
                if (null != group && null != pendingGroup && pendingGroup.id == group.id) {
                    LocalUtils.showToast(context, "添加成功");
                } else {
                    LocalUtils.showToast(context, "添加失败");
                    return;
                }
                if (group != null) {
                    // Related plans dismiss their task and refresh by id; others refresh the whole
                    // health plan.
                    if (group.isRelated) {
                        HealthDailyController.getInstance(context).dismissTaskAndRefresh(context, group.id);
                    } else {
                        HealthDailyController.getInstance(context).refreshHealthPlan(context);
                    }
                }
                // Records in shared preferences that a plan has been set.
                SharedPreferenceUtil.saveBoolean(context, "log_status", "KEY_PLAY_SETTED", true);
                // Tells HealthPlanController listeners that this page changed.
                HealthPlanController.notifyCallbacks(currentPage, 0, null, 0);
                break;
            case ERROR_BIND_GROUP:
                // Messages posted without arguments have arg1 of 0, so they show the message for
                // code 0.
                int errorCode = msg.arg1;
                LocalUtils.showToast(context, ApiErrorMessage.getErrorMessage(context, errorCode));
                dismissLoadingDialog();
                break;
        }
    }
}
