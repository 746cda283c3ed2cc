/*
 * Binds a list of Comment objects to square_comment_list_item rows for a ListView, reusing rows
 * through a ViewHolder stored in each view's tag. Each row shows the avatar, name, time, floor
 * label and content. compactMode switches rows to a fixed 50dp single-line layout. No constructor
 * is declared, so comments, inflater and context must be assigned before the adapter is attached.
 */
package com.pingan.papd.ui.activities.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.hm.sdk.android.entity.Comment;
import com.ixrovo.hm.sdk.android.util.BitmapHelper;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.papd.PriDocApplication;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    public boolean compactMode;
    public Context context;
    List<Comment> comments;
    LayoutInflater inflater;

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int arg0) {
        return comments.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the item id, so ids follow list order rather than the comment.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;

        // Only a freshly inflated row looks up its child views; recycled rows take the holder from
        // the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.square_comment_list_item, null);
            holder = new ViewHolder();

            holder.avatarView = (ImageView) convertView.findViewById(R.id.comment_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.comment_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
            holder.layerView = (TextView) convertView.findViewById(R.id.comment_layer);
            holder.textRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.comment_text_rl);
            holder.textLinearLayout = (LinearLayout) convertView.findViewById(R.id.comment_text_ll);
            holder.textOneView = (TextView) convertView.findViewById(R.id.comment_text_one_data);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Compact mode always forces the 50dp height and the single text view. In full mode only
        // row 0 is reset to wrap-content with both text blocks visible, and other rows keep the
        // state their recycled view had.
        if (compactMode) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 50.0F)));
            holder.textRelativeLayout.setVisibility(View.GONE);
            holder.textLinearLayout.setVisibility(View.GONE);
            holder.textOneView.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            holder.textRelativeLayout.setVisibility(View.VISIBLE);
            holder.textLinearLayout.setVisibility(View.VISIBLE);
            holder.textOneView.setVisibility(View.GONE);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Comment comment = comments.get(position);
        // Returns the row untouched, so a recycled row keeps the previous comment's texts.
        if (comment == null) {
            return convertView;
        }

        // Text is written only when gmtModified is positive, and the value formatted by DateUtil
        // is gmtCreated.
        if (comment.gmtModified > 0) {
            holder.timeView.setText(DateUtil.formatTime(comments.get(position).gmtCreated, context));
        } else {
            holder.timeView.setText("");
        }
        if (!TextUtils.isEmpty(comment.content)) {
            holder.contentView.setText(comment.content);
        } else {
            holder.contentView.setText("");
        }
        // A floor of 0 or less clears the label.
        if (comment.floor > 0) {
            holder.layerView.setText(context.getString(R.string.square_comment_layer, comment.floor));
        } else {
            holder.layerView.setText("");
        }
        // Removes any click listener left on a recycled avatar when userId is not positive.
        if (comment.userId <= 0) {
            holder.avatarView.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(comment.userPhotoUrl)) {
            // Width and height come from the same dimension and round is 0. BaseImgView therefore
            // requests a square thumbnail of that size and rounds with a radius equal to that
            // side.
            BaseImgView.displayImage(holder.avatarView, comment.userPhotoUrl,
                    R.drawable.ground_touxiang, R.drawable.ground_touxiang,
                    R.drawable.ground_touxiang, ImageScaleType.EXACTLY,
                    (int) context.getResources().getDimension(R.dimen.square_comment_item_img),
                    (int) context.getResources().getDimension(R.dimen.square_comment_item_img), 0);
        } else {
            holder.avatarView.setImageResource(R.drawable.ground_touxiang);
        }
        if (!TextUtils.isEmpty(comment.username)) {
            holder.nameView.setText(comment.username);
            // Caps the name width so the name, avatar column, paddings, time and floor fit on one
            // line. Time and floor are filled first so their measured widths are current. For
            // example, on a 1080px screen with dimensions 120, 20 and 10, the reserve is
            // 120+40+20=180. A time of 150px and a floor of 60px then leave a maximum of 690px.
            int screenImgWidth = context.getResources().getDimensionPixelSize(R.dimen.square_comment_item_text_ll_min_height);
            int textViewPadding = context.getResources().getDimensionPixelSize(R.dimen.square_comment_item_padding);
            int boundaryValue = context.getResources().getDimensionPixelSize(R.dimen.square_comment_item_img_name_padding);
            textViewPadding *= 2;
            boundaryValue *= 2;
            screenImgWidth += textViewPadding + boundaryValue;
            holder.nameView.setMaxWidth(DisplayUtil.getScreenWidth(PriDocApplication.getAppContext())
                    - screenImgWidth
                    - BitmapHelper.getBaseStringMaxLineWidth(holder.timeView.getText()
                    .toString(), holder.timeView.getPaint())
                    - BitmapHelper.getBaseStringMaxLineWidth(holder.layerView.getText()
                    .toString(), holder.layerView.getPaint()));
        } else {
            holder.nameView.setText("");
        }
        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs once per inflated row.
     */
    public final class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView layerView;
        TextView contentView;
        RelativeLayout textRelativeLayout;
        LinearLayout textLinearLayout;
        TextView textOneView;
    }
}
