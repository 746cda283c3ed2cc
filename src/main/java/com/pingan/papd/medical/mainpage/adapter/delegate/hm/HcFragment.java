/*
 * One pager page showing a single course cover and its watch count. newInstance packs the course,
 * position, cover size and ad code into the arguments. onCreateView inflates the layout, finds the
 * views and reads those arguments, and onViewCreated, which runs afterward, binds the cover and
 * count from them. Clicks open the course link and report a click, and the first exposure of a
 * course is reported and then marked so it is not repeated.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.VCourseResp;
import com.pingan.papd.tfs.TFSToPathManager;
import com.pingan.papd.utils.SchemeUtil;

public class HcFragment extends Fragment {

    private VCourseResp course;
    private int position;
    ImageView cover;
    TextView usersView;
    private int coverWidth;
    private int coverHeight;
    private String adCode;

    /**
     * Data goes into arguments rather than fields because the framework rebuilds fragments through
     * the no-argument constructor and restores only the arguments.
     */
    public static HcFragment newInstance(VCourseResp banners, int position, ViewSize viewSize, String adCode) {

        HcFragment fragment = new HcFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", banners);
        args.putInt("pos", position);
        args.putInt("w", viewSize.width);
        args.putInt("h", viewSize.height);
        args.putString("adCode", adCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_health_manage, null);
        // Views must be found and the course read here, before onViewCreated calls loadData, which
        // dereferences both.
        initViews(view);
        readArguments();
        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        course = (VCourseResp) bundle.getSerializable("data");
        position = bundle.getInt("pos");
        coverWidth = bundle.getInt("w");
        coverHeight = bundle.getInt("h");
        adCode = bundle.getString("adCode");
    }

    private void initViews(View v) {
        cover = (ImageView) v.findViewById(R.id.img_cover);
        usersView = (TextView) v.findViewById(R.id.tv_users);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    private void loadData() {
        bindCover();
        bindWatchNum();
    }

    void bindCover() {

        String coursePicture = course.coursePicture;
        // An empty picture shows the default drawable without a network load; the click and
        // exposure bindings below still apply.
        if (TextUtils.isEmpty(coursePicture)) {
            cover.setImageResource(R.drawable.icon_load_default_bg);
        } else {
            String coverUrl = TFSToPathManager.getInstance().toPath(coursePicture, coverWidth, coverHeight);

            // Only an all-lowercase or all-uppercase .gif suffix takes the animated path; a name
            // ending in .Gif is loaded as a static image.
            if (coursePicture.endsWith(".gif") || coursePicture.endsWith(".GIF")) {
                RequestOptions optionsSrc2 = new RequestOptions();
                optionsSrc2.placeholder(R.drawable.icon_load_default_bg).error(R.drawable.icon_load_default_bg);
                Glide.with(getContext()).asGif().load(coverUrl).apply(optionsSrc2).into(cover);
            } else {
                GlideUtil.loadWithPlaceholder(getContext(), cover, coverUrl, R.drawable.icon_load_default_bg);
            }

        }

        cover.setOnClickListener(v -> {
            // An empty jumpUrl means no navigation and no click event.
            if (!TextUtils.isEmpty(course.jumpUrl)) {
                SchemeUtil.handleScheme(null, v.getContext(), course.jumpUrl);
                handleClick(course, position);
            }
        });

        MedicalAutoExposure.bindExposure(cover, () -> {
            // The mark lives on the course object, so once an exposure is posted, later exposure
            // callbacks skip it.
            if (course != null && !course.isMarked()) {
                boolean flag = trackExposure(course, position, true);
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
     * Unlike CourseAdapter's version, this attaches a code provider built from the ad code;
     * position 0 is reported with suffix .1.
     */
    private boolean trackExposure(VCourseResp course, int pos, boolean isExpos) {
        if (course != null) {
            // 上报点击或曝光事件
            MPEvent.create(getContext()).putParam("title", course.courseTitle)
                    .setEventType("app.medmain.healthadmin-subcontent." + (pos + 1))
                    .withProvider(CodeProviderImpl.create(adCode))
                    .postWithExposure(isExpos);
            return true;
        }
        return false;
    }

    public void bindWatchNum() {
        String num = course.watchNum;
        // An empty or null count clears the text; otherwise the trimmed value fills the
        // watch_numbers format string.
        if (TextUtils.isEmpty(num)) {
            usersView.setText("");
        } else {
            usersView.setText(String.format(getContext().getString(R.string.watch_numbers), num.trim()));
        }
    }


}
