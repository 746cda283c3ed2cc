/*
 * Reuses the recommend list's setup and row delegates, but on the follow tab's RecyclerView.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;
import android.view.View;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm.DHeadLineViewModel;

/**
 * The follow tab's list of the doctor headline floor: the followed doctors' headlines, in the rows
 * of the recommend list.
 */
public class DNFollowRVDelegate extends DNRecommendRVDelegate {

    public DNFollowRVDelegate(Context context, View rootView, DHeadLineViewModel viewModel) {
        // The viewModel argument is not passed on; only the RecyclerView id differs from the
        // recommend tab.
        super(context, rootView, R.id.rv_dn_follow);
    }
}
