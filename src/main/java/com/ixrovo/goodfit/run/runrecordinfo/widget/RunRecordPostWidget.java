/*
 * Shows the post linked to a run record, and only when the viewer is looking at their own record.
 * setData picks one of three layouts and attaches a click handler to the visible one: an empty
 * prompt when there is no post, a text-and-thumbnail layout when the post has images, or a
 * text-only layout otherwise. Clicks hand a scheme URL to JkSchemeUtil for routing, and the empty
 * prompt also broadcasts a request to finish the run record screen. setVisibility mirrors the
 * visibility onto the inflated root.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.video.goods.utils.NoDoubleClickListener;

/**
 * 设置帖子相关项目
 */
public class RunRecordPostWidget extends RelativeLayout implements IRunInfoWidget {
    private RelativeLayout rootLayout = null;
    private RelativeLayout emptyPostLayout = null;
    private RelativeLayout postOnlyTextLayout = null;
    private RelativeLayout postTextAndPicLayout = null;

    private TextView postOnlyTextContent = null;
    private TextView postTextAndPicContent = null;
    private ImageView postImage = null;

    public RunRecordPostWidget(Context context) {
        this(context, null, 0);
    }

    public RunRecordPostWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordPostWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_run_record_post_layout, this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_id);
        emptyPostLayout = (RelativeLayout) view.findViewById(R.id.rl_empty_post_id);
        postOnlyTextLayout = (RelativeLayout) view.findViewById(R.id.rl_post_only_text_id);
        postTextAndPicLayout = (RelativeLayout) view.findViewById(R.id.rl_post_text_and_pic_id);
        postOnlyTextContent = (TextView) postOnlyTextLayout.findViewById(R.id.tv_post_only_text_content_id);
        postTextAndPicContent = (TextView) postTextAndPicLayout.findViewById(R.id.tv_post_text_and_pic_content_id);
        postImage = (ImageView) postTextAndPicLayout.findViewById(R.id.iv_post_img_id);
    }

    @Override
    public void setData(RunRecordInfo data) {
        // A record without userInfo is still shown; only a record whose userInfo says it is not
        // the viewer's own hides the module.
        if (data == null || (data.userInfo != null && !data.userInfo.isOneself)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        if (data.postInfo == null) {
            postOnlyTextLayout.setVisibility(GONE);
            postTextAndPicLayout.setVisibility(GONE);
            emptyPostLayout.setVisibility(VISIBLE);

            // A new listener replaces the old one on each bind that reaches this branch and
            // captures that call's data, so clicks act on the latest such record.
            emptyPostLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onViewClick(View view) {
                    // With no publish URL the click does nothing, and the finish broadcast is
                    // skipped as well.
                    if (TextUtils.isEmpty(data.publishPostUrl)) {
                        return;
                    }
                    JkSchemeUtil.resolveScheme(getContext().getApplicationContext(), (Object) null, data.publishPostUrl);
                    // The broadcast is sent after the scheme is resolved, so the publish screen is
                    // requested before the record screen is asked to close.
                    LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(new Intent("com.goodfit.action.ACTION_FINISH_RUN_RECORD_ACTIVITY"));
                }
            });
        } else if (data.postInfo.images != null && data.postInfo.images.length > 0){
            postOnlyTextLayout.setVisibility(GONE);
            emptyPostLayout.setVisibility(GONE);
            postTextAndPicLayout.setVisibility(VISIBLE);
            // A null or empty summary becomes an empty string, which clears text left from an
            // earlier bind.
            postTextAndPicContent.setText(TextUtils.isEmpty(data.postInfo.summary) ? "" : data.postInfo.summary);
            int imgSize = getResources().getDimensionPixelSize(R.dimen.run_record_post_image_size);
            // The size string is the square pixel size, e.g. 180 gives "180x180". Only the first
            // image is loaded, with icon_image_default as the placeholder.
            String imageSizeStr = imgSize + "x" + imgSize;
            GlideUtil.loadImage(getContext(), postImage, ImageUtils.getThumbnailFullPathWithFormat(data.postInfo.images[0], imageSizeStr), R.drawable.icon_image_default);
            postTextAndPicLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onViewClick(View view) {
                    // url is read from postInfo at click time, not copied at bind time.
                    JkSchemeUtil.resolveScheme(getContext().getApplicationContext(), (Object) null, data.postInfo.url);
                }
            });
        }else {
            // Reached when postInfo exists but images is null or empty.
            postOnlyTextLayout.setVisibility(VISIBLE);
            emptyPostLayout.setVisibility(GONE);
            postTextAndPicLayout.setVisibility(GONE);
            postOnlyTextContent.setText(TextUtils.isEmpty(data.postInfo.summary) ? "" : data.postInfo.summary);
            postOnlyTextLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onViewClick(View view) {
                    JkSchemeUtil.resolveScheme(getContext().getApplicationContext(), (Object) null, data.postInfo.url);
                }
            });
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // rootLayout is null until initView has run.
        if (rootLayout != null){
            rootLayout.setVisibility(visibility);
        }
    }
}
