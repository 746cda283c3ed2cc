/*
 * Shows a list of feedback categories for the user to pick from, in one of two modes chosen by the
 * parent id extra. With 0 it loads the top-level categories and inserts partition rows between tag
 * groups; with any other id it loads that category's children. The extras are read at the start of
 * onCreate because initViews, both loaders, the analytics hooks and the back handler all branch on
 * parentId. A child result with request code 0 closes this screen, and at the child level it also
 * passes RESULT_OK upward.
 */
package com.pingan.papd.ui.activities.mine.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.Model;
import com.ixrovo.iwear.R;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SelectScenarioActivity extends BaseActivity{

    private ListView listView;
    /**
     * 0 means the top-level list; any other value is a category id, sent to the sub-category
     * request as a decimal string.
     */
    private long parentId = 0;
    private String parentName;
    private TextView subTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, so an intent without it opens the top-level list.
        parentId = getIntent().getLongExtra("key_parent_id", 0);
        parentName = getIntent().getStringExtra("key_parent_name");

        setContentView(R.layout.activity_select_scenario);
        showBackView();
        setTitle(R.string.about_feedback_title);

        initViews();
        if(parentId == 0) {
            loadCategories();
        } else {
            loadSubCategories();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(parentId == 0) {
            EventHelper.onPageStart(this, "pajk_set_user_fedback");
        } else {
            EventHelper.onPageStart(this, "pajk_set_user_fedback_cate");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(parentId == 0) {
            EventHelper.onPageEnd(this, "pajk_set_user_fedback");
        } else {
            EventHelper.onPageEnd(this, "pajk_set_user_fedback_cate");
        }
    }

    @Override
    protected void onBackCallback() {
        if(parentId == 0) {
            EventHelper.onEvent(this, "pajk_set_user_fedback_return");
        } else {
            EventHelper.onEvent(this, "pajk_set_user_fedback_2return");
        }
        super.onBackCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 0 and RESULT_OK is handled; a cancelled child leaves
        // this screen open.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            // At the sub level, forwarding RESULT_OK lets a top-level instance that launched this
            // one with request code 0 close as well, so one successful pick unwinds both levels.
            // The top level itself sets no result.
            if(parentId != 0) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Builds the intent that onCreate reads back; pass 0 as parentId for the top-level list.
     * parentName fills the sub-level subtitle and is handed to the adapter.
     */
    public static Intent createIntent(Context context, long parentId, String parentName) {
        Intent intent = new Intent(context, SelectScenarioActivity.class);
        intent.putExtra("key_parent_id", parentId);
        intent.putExtra("key_parent_name", parentName);
        return intent;
    }

    private void initViews() {
        listView = (ListView)findViewById(R.id.list);
        subTitle = (TextView)findViewById(R.id.sub_title);
        if(parentId == 0) {
            subTitle.setText(R.string.please_select_scenario);
        } else {
            subTitle.setText(getString(R.string.please_select_sub_scenario, parentName));
        }
    }

    private void loadCategories() {
        FeedbackApiService.getCategories().compose(RxApiResponseHelper.handleResponse(this))
                .compose(RxSchedulersHelper.ioToMain()).subscribe(new Consumer<Model.Api_FEEDBACK_CategoryVO_ArrayResp>() {
            @Override
            public void accept(Model.Api_FEEDBACK_CategoryVO_ArrayResp resp) throws Exception {
                // An empty or missing list leaves the adapter unset, so the list stays blank. The
                // size check also keeps markPartitions from ever receiving an empty list.
                if(resp != null && resp.value != null && resp.value.size() > 0) {
                    List<Model.Api_FEEDBACK_CategoryVO> data = markPartitions(resp.value);
                    ScenarioAdapter adapter = new ScenarioAdapter(SelectScenarioActivity.this, data, parentName);
                    listView.setAdapter(adapter);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(throwable instanceof ResponseException) {
                    int errorCode = ((ResponseException) throwable).getErrorCode();
                    String msg = ((ResponseException) throwable).getMessage();
                }
            }
        });
    }

    private void loadSubCategories() {
        // parentId goes out as its decimal string, so 12 becomes "12". Unlike the top level, no
        // partition rows are inserted here.
        FeedbackApiService.getSubCategories((String.valueOf(parentId))).compose(RxApiResponseHelper.handleResponse(this))
                .compose(RxSchedulersHelper.ioToMain()).subscribe(new Consumer<Model.Api_FEEDBACK_CategoryVO_ArrayResp>() {
            @Override
            public void accept(Model.Api_FEEDBACK_CategoryVO_ArrayResp resp) throws Exception {
                if(resp != null && resp.value != null && resp.value.size() > 0) {
                    ScenarioAdapter adapter = new ScenarioAdapter(SelectScenarioActivity.this, resp.value, parentName);
                    listView.setAdapter(adapter);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(throwable instanceof ResponseException) {
                    int errorCode = ((ResponseException) throwable).getErrorCode();
                    String msg = ((ResponseException) throwable).getMessage();
                }
            }
        });
    }

    // Inserts a partition item between neighbouring entries whose tags differ
    private List<Model.Api_FEEDBACK_CategoryVO> markPartitions(List<Model.Api_FEEDBACK_CategoryVO> val) {
        // Starts from the last entry's tag. The list must be non-empty or get(size - 1) throws,
        // which the caller's size check prevents.
        int lastTag = val.get(val.size() - 1).tag;
        // Walking backwards means an insert at i + 1 only shifts entries already visited, so the
        // indices still to visit stay valid. Example: tags [1, 1, 2] start with lastTag 2. At i =
        // 1 tag 1 differs, so a partition goes in at index 2, giving [1, 1, P, 2], and lastTag
        // becomes 1. At i = 0 nothing is added.
        for(int i=val.size()-1; i>=0; i--) {
            final Model.Api_FEEDBACK_CategoryVO v = val.get(i);
            if(v.tag != lastTag) {
                Model.Api_FEEDBACK_CategoryVO part = new Model.Api_FEEDBACK_CategoryVO();
                part.isPartition = true;
                // Modifies the passed list in place, and the list returned is that same object.
                val.add(i+1, part);
                lastTag = v.tag;
            }
        }
        return val;
    }
}
