/*
 * Adapter for the course tab that adds course data rows of type 4000 to the base rows and uses ad
 * position code "MP023". Each data row is a CourseItemView. A click opens the course's page and
 * reports a click event. An exposure event is reported the first time a title-and-index pair is
 * seen. exposedKeys keeps those pairs across binds until reset clears them, so the same rows
 * report again after a reset.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.CourseListItem;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.CourseItemView;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseAdapter extends BaseAdapter {

    /**
     * Keys of the form title-index that have already been reported, such as "Yoga-0" for a course
     * titled Yoga in the first data row.
     */
    private ArrayList<String> exposedKeys = new ArrayList<>();

    public CourseAdapter(Context context) {
        super(context);
        adPositionCode = "MP023";
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4000) {
            CourseItemView view = new CourseItemView(context);
            return new CoursePhotoViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind has no case for type 4000, so only the data bind below acts on these rows.
        super.onBindViewHolder(holder, position);

        int viewType = getItemViewType(position);

        if (viewType == 4000) {
            // Rows 0 and 1 are the ad and head tab, so row 2 maps to list index 0.
            bindItem(holder, position - 2);
        }

    }

    private void bindItem(RecyclerView.ViewHolder holder, int index) {
        if (infoList == null) {
            return;
        }

        // Every item in infoList must be a CourseListItem here, or the cast throws.
        CourseListItem item = (CourseListItem) infoList.get(index);

        if (item != null) {
            CourseItemView itemView = ((CoursePhotoViewHolder) holder).courseItemView;
            itemView.setData(item);

            itemView.setOnClickListener(v -> onItemClick(index, item));

            // A listener is added on each bind, and the key check below limits each title-index
            // pair to one report.
            AutoExposureUtil.addExposureListener(itemView, () -> {
                try {
                    String key = item.title+"-"+index;
                    if(exposedKeys.contains(key)){
                        return;
                    }
                    exposedKeys.add(key);

                    HashMap businessParams = new HashMap<>();

                    // The default "0" stays when parsing throws. If the url has no tagId
                    // parameter, getQueryParameter returns null and that null is sent.
                    String course_id = "0";
                    try {
                        Uri uri = Uri.parse(item.pageUrl);
                        if(uri != null){
                            course_id = uri.getQueryParameter("tagId");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    businessParams.put("course_id", course_id); //课程id

                    // The SPM ends with the 1-based position, so index 0 gives "...course_list.1".
                    BufferEventManager.getInstance().addEvent("", "",businessParams,"app.hthmain.hl_info-course_list."+(index+1));
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }
    }

    private void onItemClick(int index, CourseListItem courseItem) {

        // The page opens only when a url is present, but the click events below are sent either
        // way.
        if (courseItem.pageUrl != null) {
            SchemeUtil.openScheme(context, null, courseItem.pageUrl);
        }

        String course_id = "0";
        try {
            Uri uri = Uri.parse(courseItem.pageUrl);
            if(uri != null){
                course_id = uri.getQueryParameter("tagId");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The same map, holding course_id and the 1-based index, goes to both the event helper and
        // the manual event upload.
        HashMap businessParams = new HashMap<>();
        businessParams.put("course_id", course_id); //课程id
        businessParams.put("index", index + 1); //推荐位置
        EventHelper.onEvent(context, "pajk_healthy_revolve_hl_info_course_list_click", businessParams);


        ManualEventInfo manualEventInfo = new ManualEventInfo.Builder()
                .setEventName("pajk_healthy_revolve_hl_info_course_list_click")
                .setTime(System.currentTimeMillis())
                .setSpmPrefix("app.hthmain.hl_info-course_list." +  (index + 1))
                .putAllParams(businessParams)
                .build();
        ManualEventHelper.uploadManualEvent(context, manualEventInfo);
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing lets every row report its exposure again.
        if(exposedKeys!=null && !exposedKeys.isEmpty()){
            exposedKeys.clear();
        }
    }

    public static class CoursePhotoViewHolder extends RecyclerView.ViewHolder {
        CourseItemView courseItemView;

        public CoursePhotoViewHolder(CourseItemView courseItemView) {
            super(courseItemView);

            this.courseItemView = courseItemView;
        }
    }

}
