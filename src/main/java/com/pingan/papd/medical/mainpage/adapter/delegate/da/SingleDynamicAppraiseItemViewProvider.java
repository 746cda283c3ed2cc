/*
 * Inflates a single-item layout and fills it from the first DocActionInfDTO of a bound list: its
 * content text, styled through SpanSpannable, and an avatar thumbnail loaded with Glide.
 * onBindView expects the View made by onCreateView and a List of DocActionInfDTO, and other types
 * fail the casts. Errors raised while filling the views are logged rather than thrown.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.da;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.hmp.entity.DocActionInfDTO;
import com.pingan.papd.medical.mainpage.utils.SpanSpannable;

import java.util.List;

public class SingleDynamicAppraiseItemViewProvider implements ItemViewProvider {
    @Override
    public View onCreateView(Context context) {
        return createView(context);
    }

    @Override
    public void onBindView(Object data, View view) {
        ViewGroup group = (ViewGroup) view;
        List<DocActionInfDTO> docActions = (List<DocActionInfDTO>) data;
        bindDocActions(docActions, group);
    }

    public ViewGroup createView(Context context) {
        // Inflated without a parent, so the caller has to attach it.
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_module_medical_dynamic_appraise_item_single, null);
    }

    public void bindDocActions(List<DocActionInfDTO> docActions, ViewGroup root) {
        // An empty or null list leaves whatever the view showed before.
        if (docActions == null || docActions.size() < 1) {
            return;
        }
        // Both halves of the pair are the same item, and bindView reads only the first.
        bindView(root, Pair.create(docActions.get(0), docActions.get(0)));
    }

    public void bindView(ViewGroup root, Pair<DocActionInfDTO, DocActionInfDTO> pair) {
        ImageView avatarView = (ImageView) ViewUtil.findView(root, R.id.mpd_item_da_user_avatar);
        TextView contentView = (TextView) ViewUtil.findView(root, R.id.show_item_content);
        bindItem(pair.first, contentView, avatarView);
    }

    private void bindItem(DocActionInfDTO docActionInfDTO, TextView tv, ImageView imageView) {
        try {
            // The text is set before the avatar work, so the new text still shows if image loading
            // throws.
            tv.setText(getContentText(docActionInfDTO));
            String avatarUrl = getAvatarUrl(docActionInfDTO);
            if (!TextUtils.isEmpty(avatarUrl)) {
                imageView.setVisibility(View.VISIBLE);

                // Glide loads a thumbnail of the avatar URL and shows the placeholder until it
                // arrives.
                String thumbnailUrl = ImageUtils.getThumbnailFullPath(avatarUrl, "");
                RequestOptions options = new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(R.drawable.icon_load_default_bg);
                GlideUtil.loadImage(imageView.getContext(), 
                        imageView, 
                        thumbnailUrl, 
                        options);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DLog.tag("SingleDynamicAppraiseItemViewProvider").error("bind view error:").exception(e);
        }
    }

    private String getAvatarUrl(DocActionInfDTO itemData) {
        // The user's picture takes priority over the doctor's; with neither, null makes bindItem
        // hide the image.
        if (!TextUtils.isEmpty(itemData.userPic)) {
            return itemData.userPic;
        }
        if (!TextUtils.isEmpty(itemData.docPic)) {
            return itemData.docPic;
        }
        return null;
    }

    private CharSequence getContentText(DocActionInfDTO docActionInfDTO) {
        String content = docActionInfDTO.actContent;
        // The content is formatted with two color values; if that throws, the raw content is shown
        // instead, and null content returns null, which leaves the TextView empty.
        if (content != null) {
            try {
                DLog.tag("SingleDynamicAppraiseItemViewProvider").debug("getContent:" + content);
                return SpanSpannable.build(content, "#666666", "#444444");
            } catch (Exception e) {
                return content;
            }
        }
        return content;
    }

}
