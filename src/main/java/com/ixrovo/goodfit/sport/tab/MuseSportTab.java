/*
 * Shows a list of meditation courses under a header text, both filled from SportAPICenter's
 * meditation list. The page loads once when setState receives 1, and again whenever onRefresh is
 * called. The adapter wraps the courses list directly, so a result replaces that list and notifies
 * the adapter. Tapping a course that has a course id opens MuseDetailActivity with that id.
 */
package com.ixrovo.goodfit.sport.tab;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.Model.MeditationBaseInfo;
import com.ixrovo.goodfit.sport.common.ISportComponent;
import com.ixrovo.goodfit.sport.common.SportComponentProvider;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.tab.muse.MuseDetailActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The sport tab's meditation page: the meditation courses from the gateway; a course opens its detail
 * (download and play). The list loads when the page first shows and again on refresh.
 */
public class MuseSportTab extends ISportComponent {

    /**
     * The provider is the constructor itself; each call builds a new tab for the given context.
     */
    public static SportComponentProvider<MuseSportTab> getMuseSportView() {
        return MuseSportTab::new;
    }

    private final ListView listView;
    private final TextView headerView;
    private final List<MeditationBaseInfo> courses = new ArrayList<>();
    private final ArrayAdapter<MeditationBaseInfo> adapter;
    private Disposable request;
    private boolean loaded;

    public MuseSportTab(Context context) {
        super(context);
        listView = new ListView(context);
        headerView = new TextView(context);
        headerView.setPadding(32, 24, 32, 24);
        // The header is registered as not selectable, so taps on it fire no item click.
        listView.addHeaderView(headerView, null, false);
        // Backed by the courses list itself, so clearing and refilling it and then notifying is
        // enough to redraw.
        adapter = new ArrayAdapter<MeditationBaseInfo>(context, android.R.layout.simple_list_item_2,
                android.R.id.text1, courses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                MeditationBaseInfo info = getItem(position);
                ((TextView) v.findViewById(android.R.id.text1)).setText(info.name);
                ((TextView) v.findViewById(android.R.id.text2)).setText(
                        info.duration == null ? "" : (info.duration / 60) + " min");
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // getItemAtPosition accounts for the header row, so positions map to courses; courses
            // without an id are ignored.
            MeditationBaseInfo info = (MeditationBaseInfo) parent.getItemAtPosition(position);
            if (info != null && !TextUtils.isEmpty(info.courseId)) {
                getContext().startActivity(new Intent(getContext(), MuseDetailActivity.class)
                        .putExtra("COURSE_ID", info.courseId));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setState(int state) {
        // Other states are ignored, and a page that has loaded successfully is not fetched again
        // here.
        if (state == 1 && !loaded) {
            load();
        }
    }

    @Override
    public void onRefresh() {
        // The earlier request is disposed so that its late answer cannot overwrite the new one.
        if (request != null) {
            request.dispose();
        }
        load();
    }

    private void load() {
        // Set before the answer arrives, so repeated setState(1) calls do not start a second
        // fetch. An error clears it, so the next setState(1) retries.
        loaded = true;
        request = SportAPICenter.getInstance().fetchMeditationList().subscribe(list -> {
            headerView.setText(list.header);
            courses.clear();
            if (list.value != null) {
                courses.addAll(list.value);
            }
            adapter.notifyDataSetChanged();
        }, e -> loaded = false);
    }
}
