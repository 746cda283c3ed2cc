/*
 * Owns one vertical RecyclerView of the headline floor and its adapter. The constructor finds the
 * list by id, gives it a vertical layout and maps each row type to its delegate. setData fills the
 * adapter, and show and hide only change visibility.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.MedicalPageAdapter;
import com.pingan.papd.medical.mainpage.ventity.dnews.PDoctorNews;

/**
 * The recommend tab's list of the doctor headline floor: video and one-image rows (types 1, 3),
 * three-image rows (2), the short video row (4) and the footer (5).
 */
public class DNRecommendRVDelegate {
    protected RecyclerView recyclerView;
    /**
     * Created with the object, so the delegates below are added before the adapter is attached.
     */
    protected MedicalPageAdapter adapter = new MedicalPageAdapter();

    public DNRecommendRVDelegate(Context context, View rootView) {
        this(context, rootView, R.id.rv_dn_recommend);
    }

    protected DNRecommendRVDelegate(Context context, View rootView, int recyclerViewId) {
        recyclerView = (RecyclerView) rootView.findViewById(recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Types 1 and 3 share the one-image layout, each with its own delegate instance.
        adapter.addDelegate(1, new DNVerticalOneViewDelegate(context));
        adapter.addDelegate(2, new DNVerticalThreeViewDelegate(context));
        adapter.addDelegate(3, new DNVerticalOneViewDelegate(context));
        // Type 4 is the row that HeadlineInfoResultMegerMapper adds for short videos.
        adapter.addDelegate(4, new DNVideosDelegate(context, 11));
        adapter.addDelegate(5, new LoadMoreDataTipDelegate(context));
        recyclerView.setAdapter(adapter);
    }

    public void setData(PDoctorNews news) {
        // Replaces the rows with the news' list; news must not be null.
        adapter.setData(news.headlineInfos);
    }

    public boolean hasData() {
        // True once the adapter has at least one row, counting a footer row if the data contains
        // one.
        return adapter.getItemCount() > 0;
    }

    public void show() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        recyclerView.setVisibility(View.GONE);
    }
}
