/*
 * Binds a list of course cards into a RecyclerView. Each row's cover is sized from the width given
 * at construction and loaded through Glide with rounded corners. The cover opens the course link
 * on click and reports click and exposure events. The holder's setCoverSize must run before
 * bindCover, because bindCover reads the computed size. Exposure is reported once per course
 * object, since the course is marked after its first report.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.VCourseResp;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.tfs.TFSToPathManager;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

/**
 * Course cards in a RecyclerView; the width given at creation must exceed the 20dp of padding, or
 * covers get a negative size.
 */
public class CourseAdapter extends RecyclerView.Adapter {

    /**
     * Full width available to each card; setCoverSize subtracts 10dp from each side of it.
     */
    private int width;
    private List<VCourseResp> courses;

    public CourseAdapter(List<VCourseResp> courses, int width) {
        this.courses = courses;
        this.width = width;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_manage, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindViewHolder(ViewHolder holder, int pos) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        final VCourseResp course = courses.get(pos);
        // A null entry returns early, so the recycled holder keeps whatever it last showed.
        if (course == null) {
            return;
        }
        // Size first, since bindCover reads coverWidth and coverHeight.
        holder.setCoverSize(width);
        holder.bindCover(course, pos);
        holder.bindWatchNum(course);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, which also makes bindViewHolder return at once.
        return courses == null ? 0 : courses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        ImageView cover;
        TextView usersView;
        private int coverWidth;
        private int coverHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            cover = (ImageView) itemView.findViewById(R.id.img_cover);
            usersView = (TextView) itemView.findViewById(R.id.tv_users);
        }

        /**
         * Edits the cover's existing layout params in place and asks TFSToPathManager for a URL
         * scaled to the same size. It loads that URL fit-centered in RGB_565 with 6dp rounded
         * corners, showing the default image while loading or on error.
         */
        void bindCover(final VCourseResp course, final int pos) {
            ViewGroup.LayoutParams params = cover.getLayoutParams();
            params.width = coverWidth;
            params.height = coverHeight;
            String coverUrl = TFSToPathManager.getInstance().toPath(course.coursePicture, coverWidth, coverHeight);

            RequestOptions optionsSrc = new RequestOptions();
            optionsSrc.fitCenter().format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.icon_load_default_bg).error(R.drawable.icon_load_default_bg);
            optionsSrc.optionalTransform(new RoundedCornersTransformation(DensityUtil.dp2px(context, 6.0f), 0, RoundedCornersTransformation.CornerType.ALL));

            GlideUtil.loadWithOptions(context, cover, coverUrl, optionsSrc);
            // An empty jumpUrl does nothing: no navigation and no click event.
            cover.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(course.jumpUrl)) {
                    SchemeUtil.handleScheme(null, v.getContext(), course.jumpUrl);
                    DLog.tag("PDHealthManagerDelegate.item").log("bindCourseCoverView title=" + course.courseTitle);
                    handleClick(course, pos);
                }
            });
            // The mark stays on the course object, so rebinding the same course after scrolling
            // does not report its exposure again.
            MedicalAutoExposure.bindExposure(cover, () -> {
                if (course != null && !course.isMarked()) {
                    boolean flag = trackExposure(course, pos, true);
                    if (flag) {
                        course.mark(true);
                    }
                }
            }, "app.medmain.healthadmin-subcontent.");
        }

        private boolean handleClick(VCourseResp course, int position) {
            return trackExposure(course, position, false);
        }

        /**
         * Clicks and exposures share the event type prefix plus pos + 1, so position 0 reports as
         * app.medmain.healthadmin-subcontent.1. It returns false only for a null course, which
         * then stays unmarked.
         */
        private boolean trackExposure(VCourseResp course, int pos, boolean isExpos) {
            if (course != null) {
                // 上报点击或曝光事件
                MPEvent.create(context).putParam("title", course.courseTitle)
                        .setEventType("app.medmain.healthadmin-subcontent." + (pos + 1))
                        .postWithExposure(isExpos);
                return true;
            }
            return false;
        }

        public void bindWatchNum(VCourseResp course) {
            String num = course.watchNum;
            // Clearing on empty stops a recycled row from showing the previous course's count;
            // otherwise " 1200 " is trimmed to 1200 before formatting.
            if (TextUtils.isEmpty(num)) {
                usersView.setText("");
            } else {
                String temp = context.getString(R.string.watch_numbers);
                usersView.setText(String.format(temp, num.trim()));
            }
        }

        public void setCoverSize(int width) {
            // Example: width 400px at density 2 gives dpToPx(10) = 20, coverWidth = 400 - 40 =
            // 360, and coverHeight = (int)(360 / 1.9736842) = 182.
            coverWidth = width - dpToPx(10) * 2;
            coverHeight = (int) (coverWidth / 1.9736842f);
        }

        private int dpToPx(int padding_in_dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds to nearest: 10dp at density 1.75 is 17.5 + 0.5 = 18.0, giving 18;
            // at density 1.33 it is 13.3 + 0.5 = 13.8, giving 13.
            return (int) (padding_in_dp * scale + 0.5f);
        }
    }
}
