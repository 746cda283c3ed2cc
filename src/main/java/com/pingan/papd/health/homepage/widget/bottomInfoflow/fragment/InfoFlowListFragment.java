/*
 * A single pager page of the bottom info flow, built from one showcase. The showcase's bizCode
 * picks the pair of objects: an EvaluateAdapter with an EvaluatePresenter, or a HeadlineAdapter
 * with a HeadlinePresenter. The showcase's operationContent is handed to the presenter. The
 * fragment listens to its adapter and forwards retries and load-more requests to the presenter.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter.BaseAdapter;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter.EvaluateAdapter;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter.HeadlineAdapter;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter.EvaluatePresenter;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter.HeadlinePresenter;

/**
 * One page of the bottom info flow, for one showcase of the HEADLINE booth: by the showcase's
 * bizCode an evaluation page (EVALUATE: tags of the channel operationContent) or a headline page
 * (HEADLINE: channels of the channel id operationContent).
 */
public class InfoFlowListFragment extends InfoFlowBaseFragment {

    public static final String BIZ_EVALUATE = "EVALUATE";
    public static final String BIZ_HEADLINE = "HEADLINE";

    /** Whether the pager can show this showcase. */
    public static boolean accepts(RCShowcase showcase) {
        // The pager is expected to filter showcases through this check. onCreate treats any
        // bizCode other than EVALUATE as a headline page.
        return showcase != null && (BIZ_EVALUATE.equals(showcase.bizCode) || BIZ_HEADLINE.equals(showcase.bizCode));
    }

    public static InfoFlowListFragment newInstance(RCShowcase showcase, int mainTopBarSize) {
        InfoFlowListFragment fragment = new InfoFlowListFragment();
        Bundle args = new Bundle();
        // The showcase must be Serializable here, because onCreate reads it back from the
        // arguments Bundle.
        args.putSerializable("showcase", showcase);
        args.putInt("main_top_bar_size", mainTopBarSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments that newInstance sets. A fragment created any other way has no
        // "showcase" to read.
        RCShowcase showcase = (RCShowcase) getArguments().getSerializable("showcase");
        this.showcase = showcase;
        if (BIZ_EVALUATE.equals(showcase.bizCode)) {
            adapter = new EvaluateAdapter(getContext());
            presenter = new EvaluatePresenter(showcase.operationContent);
        } else {
            adapter = new HeadlineAdapter(getContext());
            presenter = new HeadlinePresenter(showcase.operationContent);
        }
        // The adapter gets the showcase before any data arrives. The fragment registers itself for
        // tab changes and retry taps.
        adapter.setShowcase(showcase);
        adapter.setTabItemChangedListener(this);
        adapter.setErrorListener(this);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRetry(HeadTabItemBaseInfo tab) {
        // A retry always asks again for the first page of the given tab. That may include fetching
        // the tabs again, if they never loaded.
        presenter.requestData(false, tab);
    }

    @Override
    protected void loadData() {
        reportPullUpClick();
        // Asks for the page after the last page that loaded. The selected tab is passed along, but
        // the presenter ignores it for a load-more.
        presenter.requestData(true, adapter.getSelectedTab());
    }
}
