/*
 * Shows the plan categories fetched from the server and opens PlanListActivity for the category
 * the user taps. loadCategories runs on every onResume, so the list reloads each time the screen
 * returns to the foreground. Results arrive in DataHandler as code 1 with the category list or
 * code 2 with an error, and the handler either hands the list to the adapter or shows the error
 * page.
 */
package com.pingan.papd.ui.activities.healthdaily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ixrovo.hm.sdk.android.entity.ActGroupCategoryList;
import com.ixrovo.hm.sdk.android.entity.GroupCategory;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshBase;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshListView;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.ui.activities.healthdaily.adapter.PlanSortListAdapter;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanSortActivity  extends BaseActivity {
    private static final String TAG = "PlanSortActivity";
    private PullToRefreshListView listView ;
    private PlanSortListAdapter adapter;
    private List<GroupCategory> categories;
    private int selectedIndex = -1;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hd_plan_sort_list);
        showBackView();
        setTitle(getString(R.string.health_plan));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in onCreate also refreshes the categories after returning from
        // PlanListActivity.
        loadCategories();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadCategories() {
        showLoadingDialog("");
        ActCenterApiService.queryGroupCategories()
                .compose(RxApiResponseHelper.handleResponse(this))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActGroupCategoryList data = (ActGroupCategoryList) o;
                        // The whole response object goes to the handler, which reads its list on
                        // the main thread.
                        Message.obtain(handler, 1, data).sendToTarget();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable e = (Throwable) o;
                        // ResponseException is reported with its error code. Any other error is
                        // reported with its message only.
                        if (e instanceof ResponseException) {
                            int code = ((ResponseException) e).getErrorCode();
                            String msg = e.getMessage();
                            Message.obtain(handler, 2, code, 0, ApiErrorMessage.getErrorMessage(PlanSortActivity.this, code)).sendToTarget();
                        } else {
                            Message.obtain(handler, 2, e != null ? e.getMessage() : null).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Handles code 1 (categories loaded) and code 2 (load failed). Both cases hide the loading
     * dialog shown by loadCategories.
     */
    public class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                        // The previous list is emptied before the field is pointed at the new list
                        // from the response.
                        if(categories != null && categories.size() > 0 ) {
                            categories.clear();
                        }
                        ActGroupCategoryList data = (ActGroupCategoryList)msg.obj;
                        categories = data.list;
                        adapter.setCategories(categories);
                        hideLoadingDialog();
                    }
                    break;
                case 2: {
                        // A toast appears only when obj holds a non-empty message. The error page
                        // is shown in every case, using arg1 as the code, which is 0 for errors
                        // that are not ResponseException. Its click listener only hides the page
                        // again.
                        String str = (String)msg.obj;
                        if (str != null && !"".equals(str)) {
                            LocalUtils.showToast(PlanSortActivity.this, str);
                        }
                        final int code = msg.arg1;

                        showErrorPage(code, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideErrorPage(code);
                            }
                        });
                        hideLoadingDialog();
                    }
                    break;
            }
        }
    }

    private void initViews() {
        listView = (PullToRefreshListView)findViewById(R.id.plv_plan_sort);
        // Pull-to-refresh is disabled, so onResume is the only place the list is reloaded.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 汇总点击事件(计划的头部)不能进入列表
                if (position  > 0) {
                    // The list position is one higher than the adapter index, so position 1 maps
                    // to adapter item 0.
                    GroupCategory category = (GroupCategory)adapter.getItem(position - 1);
                    if (category != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("分类列表页点击_分类", category.title);
                        EventHelper.trackMapEvent(mContext, "page_hd_plan", map);
                        openPlanList((GroupCategory) adapter.getItem(position - 1), position - 1);
                    }
                }
            }
        });

        adapter = new PlanSortListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void openPlanList(GroupCategory category, int position) {
        Intent intent = new Intent(PlanSortActivity.this, PlanListActivity.class);
        intent.putExtra("plan_sort", category);
        // The background colour cycles with the adapter index modulo 12. For example, index 13
        // uses colors[1], the same colour as index 1.
        intent.putExtra("plan_bg_color", PlanSortListAdapter.colors[position % 12]);
        startActivity(intent);
    }

    private DataHandler handler = new DataHandler();

  }
