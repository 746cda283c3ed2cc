/*
 * Maps a list of ActionItem entries to five row layouts picked by each item's actionType string:
 * posts, chat groups, habits, doctor rooms and links. getItemViewType turns that string into a
 * number from 0 to 4, and getView switches on it. Each case reuses the recycled row only when its
 * tag holds that case's holder class; otherwise it inflates the layout and caches the child views.
 * Group rows read extra detail from postsGroups, which setPostsGroups supplies later, by parsing
 * item.action as a group id. Habit rows pass clicks on their add area to the HabitClick listener
 * unless the adapter is read-only.
 */
package com.pingan.papd.ui.activities.discover;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixrovo.hm.sdk.android.entity.ActionItem;
import com.ixrovo.hm.sdk.android.entity.PostsGroup;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.common.EventHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumAdapter extends BaseAdapter {

	private static final ColorDrawable transparentDrawable = new ColorDrawable(
			android.R.color.transparent);

	public Context context;

	LayoutInflater inflater = null;

	/**
	 * The rows to show, one per list position. The caller's list is kept by reference, so later
	 * changes to it show after notifyDataSetChanged.
	 */
	List<ActionItem> actionItems;
	
	/**
	 * Group details for CHAT_GROUP rows, matched on groupId. This stays null until setPostsGroups
	 * receives a non-null list.
	 */
	public List<PostsGroup> postsGroups = null;
	
	/**
	 * Child views of a POSTS row, stored as the row's tag so that a reused row skips findViewById.
	 */
	public final class PostViewHolder {
		ImageView iconView;

		TextView contentView;

		ImageView button;

	}

	/**
	 * Child views of a HABIT row. addLayout is the click target for adding the habit.
	 */
	public final class HabitViewHolder {
		RelativeLayout addLayout;
		TextView titleView;

		TextView contentView;

		ImageView addButton;

	}

	/**
	 * Child views of a DOC_ROOM row; goButton is looked up but never bound.
	 */
	public final class ClinicViewHolder {
		ImageView iconView;

		TextView titleView;

		ImageView goButton;

	}

	public final class LinkViewHolder {
		TextView titleView;
		
		ImageView iconView;
		
	}

	/**
	 * Child views of a CHAT_GROUP row. iconContainer holds avatar ImageViews that are added at
	 * bind time.
	 */
	public final class GroupViewHolder {
		TextView titleView;
		
		ImageView joinButton;

		TextView countView;
		
		LinearLayout iconContainer;
	}

	/**
	 * When true, habit rows show the add text instead of the add button, and clicks are not
	 * forwarded.
	 */
	public boolean habitsReadOnly = false;
	
	public ForumAdapter(Context context, List<ActionItem> actionItems,
			HabitClick click, boolean isReadOnly) {
		super();
		this.context = context;
		this.habitClickListener= click;
		this.actionItems = actionItems;
		this.habitsReadOnly = isReadOnly;
		inflater = LayoutInflater.from(context);
	}



	@Override
	public int getCount() {
		return this.actionItems == null ? 0 : actionItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.actionItems == null ? null : actionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Comparison is exact and case-sensitive: POSTS gives 0, CHAT_GROUP 1, HABIT 2, DOC_ROOM 3 and
	 * LINK_URL 4. Any other string, such as "habit", falls back to 0 and is drawn as a post.
	 */
	@Override
	public int getItemViewType(int position) {
		if (actionItems.get(position).actionType.equals("HABIT")) {
			return 2;
		}
		if (actionItems.get(position).actionType.equals("DOC_ROOM")) {
			return 3;
		}
		if (actionItems.get(position).actionType.equals("CHAT_GROUP")) {
			return 1;
		}
		if (actionItems.get(position).actionType.equals("POSTS")) {
			return 0;
		}
		if (actionItems.get(position).actionType.equals("LINK_URL")) {
			return 4;
		}
		
		return 0;

	}

	/**
	 * Every case follows the same steps: get or create the holder, then return null for a null
	 * item, then bind the text and images.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PostViewHolder holder = null;
		ActionItem item = actionItems.get(position);
		int iconViewType = getItemViewType(position);
		switch (iconViewType) {
		case 0:
			View pView = convertView;
			// A reused row of another type carries a different holder class as its tag, so it is
			// replaced by a freshly inflated row instead of being cast.
			if (pView != null && pView.getTag() instanceof PostViewHolder) {
				holder = (PostViewHolder) pView.getTag();
			} else {
				pView = inflater.inflate(
						R.layout.square_forum_list_item_post, parent, false);
				holder = new PostViewHolder();
				holder.iconView = (ImageView) pView
						.findViewById(R.id.forum_icon);
				holder.contentView = (TextView) pView
						.findViewById(R.id.forum_content);
				holder.button = (ImageView) pView.findViewById(R.id.forum_btn);
				pView.setTag(holder);
			}
			convertView = pView;
			if (item == null) {
				return null;
			}

			if (!TextUtils.isEmpty(item.name)) {
				holder.contentView.setText(item.name);
			} else {
				holder.contentView.setText("");
			}

			// With no photo URL, the default picture is set directly. Otherwise a thumbnail is
			// requested with a "WxH" size string built from square_forum_item_img; for a 60 px
			// dimension that is "60x60".
			if (TextUtils.isEmpty(item.photoUrl)) {
				holder.iconView.setImageResource(R.drawable.ground_liebiaomoren);
			} else {
				holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BaseImgView.displayImage(
						holder.iconView,
						ImageUtils.getThumbnailFullPath(
								item.photoUrl,
								context.getResources().getDimensionPixelSize(
										R.dimen.square_forum_item_img)
										+ "x"
										+ context
												.getResources()
												.getDimensionPixelSize(
														R.dimen.square_forum_item_img)),
						R.drawable.ground_touxiang,
						R.drawable.ground_liebiaomoren,
						R.drawable.ground_liebiaomoren, ImageScaleType.EXACTLY,
						(int) context.getResources().getDimension(
								R.dimen.square_comment_item_img), (int) context
								.getResources().getDimension(
										R.dimen.square_comment_item_img), 0);
			}

			break;
		case 1:
			View gView = convertView;
			GroupViewHolder gHolder = null;
			if (gView != null && gView.getTag() instanceof GroupViewHolder) {
				gHolder = (GroupViewHolder) gView.getTag();
			} else {
				gView = inflater.inflate(
						R.layout.square_forum_list_item_group, parent, false);
				gHolder = new GroupViewHolder();
				gHolder.titleView = (TextView) gView
						.findViewById(R.id.group_title);
				gHolder.countView=(TextView) gView.findViewById(R.id.group_person_count);
				gHolder.joinButton = (ImageView) gView
						.findViewById(R.id.join_group_btn);
				gHolder.iconContainer=(LinearLayout) gView.findViewById(R.id.group_person_icon_ll);
				gView.setTag(gHolder);
			}
			convertView = gView;
			if (item == null) {
				return null;
			}

			// If no groups are loaded or the item has no action, this block is skipped, and the
			// count and avatar views keep what the reused row last showed.
			if (postsGroups != null && postsGroups.size() > 0 && item.action != null) {

				// item.action holds the group id as text, so an action of "12" matches the group
				// whose groupId is 12. Text that is not a number makes Long.valueOf throw
				// NumberFormatException.
				PostsGroup postsGroup = findPostsGroupById(Long.valueOf(item.action));
				// Without a matching group the count is hidden and earlier avatars are removed.
				if (postsGroup == null) {
					gHolder.countView.setVisibility(View.INVISIBLE);
					gHolder.iconContainer.removeAllViews();
				} else {
					gHolder.countView.setVisibility(View.VISIBLE);
					setPersonCountText(gHolder.countView,
							postsGroup.count);
					// The container is cleared before avatars are added so that a reused row does
					// not pile up avatars from earlier binds.
					gHolder.iconContainer.removeAllViews();
					if (postsGroup.photoUrls != null
							&& postsGroup.photoUrls.size() > 0) {

						// show at most five member avatars
						for (int i = 0; i < (postsGroup.photoUrls.size() > 5 ? 5
								: postsGroup.photoUrls.size()); i++) {
							
							String url = postsGroup.photoUrls.get(i);
							// Blank URLs are skipped but still use up one of the five slots: with
							// seven URLs where the second is empty, only four avatars appear.
							if (url != null && !TextUtils.isEmpty(url)) {
								 ImageView iv=new ImageView(context);
								 // Each avatar is 20 dp square with 2 px padding, and its
								 // thumbnail is requested at the same pixel size.
								 iv.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 20.0F)));
								 iv.setPadding(2, 2, 2, 2);
								BaseImgView
										.displayImage(
												iv,
												ImageUtils
														.getThumbnailFullPath(
																url,
																DisplayUtil.dpToPx(
																		context, 20.0F)
																		+ "x"
																		+ DisplayUtil.dpToPx(
																				context, 20.0F)),
												R.drawable.ground_touxiang,
												R.drawable.ground_touxiang,
												R.drawable.ground_touxiang,
												ImageScaleType.EXACTLY,
												(int) context
														.getResources()
														.getDimension(
																R.dimen.square_comment_item_img),
												(int) context
														.getResources()
														.getDimension(
																R.dimen.square_comment_item_img),
												0);
								gHolder.iconContainer.addView(iv);
							}
						}
					}
				}
			}

			if (!TextUtils.isEmpty(item.name)) {
				gHolder.titleView.setText(item.name);
			} else {
				gHolder.titleView.setText("");
			}
			break;
		case 2:
			View hView = convertView;
			HabitViewHolder holder2 = null;
			if (hView != null && hView.getTag() instanceof HabitViewHolder) {
				holder2 = (HabitViewHolder) hView.getTag();
			} else {
				hView = inflater.inflate(
						R.layout.square_forum_list_item_habit, parent, false);
				holder2 = new HabitViewHolder();
				holder2.contentView = (TextView) hView
						.findViewById(R.id.habits_content);
				holder2.addButton=(ImageView) hView.findViewById(R.id.add_habits_btn);
				holder2.titleView=(TextView) hView.findViewById(R.id.habits_title);
				holder2.addLayout=(RelativeLayout) hView.findViewById(R.id.add_habits_rl);
				hView.setTag(holder2);
			}
			convertView = hView;
			if (item == null) {
				return null;
			}

			if (!TextUtils.isEmpty(item.name)) {
				holder2.contentView.setText(item.name);
			} else {
				holder2.contentView.setText("");
			}
			
			// A missing title falls back to the recommended-habits string.
			if (!TextUtils.isEmpty(item.title)) {
				holder2.titleView.setText(item.title);
			} else {
				holder2.titleView.setText(context.getString(R.string.square_habits_recommend));
			}
			// The listener is attached only when the adapter is editable at bind time.
			if (!habitsReadOnly) {
				
				holder2.addLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View hhView) {
						// habitsReadOnly is public and is checked again at click time, so
						// switching it after binding stops forwarding.
						if (habitClickListener == null || habitsReadOnly) {
							return;
						}
						Map<String, Object> events = new HashMap<String, Object>();
						// The tracking event records a source label and is sent before the
						// listener runs.
						events.put("来源", "社区帖子");
						EventHelper.trackWithMap(context, "Habit_Add", events);
						
						// The listener receives the clicked add layout, not the list position.
						habitClickListener.onHabitClick(hhView);
					}
				});
			}else{
				// INVISIBLE hides the button but keeps its space, so the text takes the button's
				// place without shifting the layout.
				holder2.addLayout.findViewById(R.id.add_habits_tv).setVisibility(View.VISIBLE);
				holder2.addLayout.findViewById(R.id.add_habits_btn).setVisibility(View.INVISIBLE);
			}

			break;
		case 3:
			View cView = convertView;
			ClinicViewHolder clinicHolder = null;
			if (cView != null && cView.getTag() instanceof ClinicViewHolder) {
				clinicHolder = (ClinicViewHolder) cView.getTag();
			} else {
				cView = inflater.inflate(
						R.layout.square_forum_list_item_clinic, parent, false);
				clinicHolder = new ClinicViewHolder();
				clinicHolder.goButton = (ImageView) cView
						.findViewById(R.id.go_clinic_btn);
				clinicHolder.iconView = (ImageView) cView
						.findViewById(R.id.doctor_icon);
				clinicHolder.titleView = (TextView) cView
						.findViewById(R.id.clinic_title);
				cView.setTag(clinicHolder);
			}
			convertView = cView;
			
			if (item == null) {
				return null;
			}

			if (!TextUtils.isEmpty(item.name)) {
				clinicHolder.titleView.setText(item.name);
			} else {
				clinicHolder.titleView.setText("");
			}

			// The default doctor icon is used when the URL is empty and is also passed as every
			// placeholder drawable for the image load.
			if (TextUtils.isEmpty(item.photoUrl)) {
				clinicHolder.iconView
						.setImageResource(R.drawable.icon_msg_default_doctor);
			} else {
				clinicHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BaseImgView.displayImage(
						clinicHolder.iconView,
						ImageUtils.getThumbnailFullPath(
								item.photoUrl,
								context.getResources().getDimensionPixelSize(
										R.dimen.square_forum_item_img)
										+ "x"
										+ context
												.getResources()
												.getDimensionPixelSize(
														R.dimen.square_forum_item_img)),
						R.drawable.icon_msg_default_doctor,
						R.drawable.icon_msg_default_doctor,
						R.drawable.icon_msg_default_doctor,
						ImageScaleType.EXACTLY, (int) context.getResources()
								.getDimension(R.dimen.square_comment_item_img),
						(int) context.getResources().getDimension(
								R.dimen.square_comment_item_img), 0);
			}

			break;
		case 4:
			View lView = convertView;
			LinkViewHolder linkHolder = null;
			if (lView != null && lView.getTag() instanceof LinkViewHolder) {
				linkHolder = (LinkViewHolder) lView.getTag();
			} else {
				lView = inflater.inflate(
						R.layout.square_forum_list_item_link, parent, false);
				linkHolder = new LinkViewHolder();
				// Only the title is bound; this icon keeps whatever the layout defines.
				linkHolder.iconView = (ImageView) lView
						.findViewById(R.id.go_link_btn);
				linkHolder.titleView = (TextView) lView
						.findViewById(R.id.link_title);
				lView.setTag(linkHolder);
			}
			convertView = lView;
			if (item == null) {
				return null;
			}

			if (!TextUtils.isEmpty(item.name)) {
				linkHolder.titleView.setText(item.name);
			} else {
				linkHolder.titleView.setText("");
			}

			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * A null list is ignored and the previous groups are kept. Otherwise the reference is stored
	 * and the list refreshes so that group rows rebind with the new data.
	 */
	public void setPostsGroups(List<PostsGroup> postsGroups) {
		if (postsGroups == null) {
			return;
		}
		this.postsGroups = postsGroups;
		notifyDataSetChanged();
	}
	
	/**
	 * A linear scan that returns the first group with an equal groupId, or null if there is no
	 * match or no groups are loaded.
	 */
	public PostsGroup findPostsGroupById(long id) {

		if (postsGroups == null) {
			return null;
		}
		for (PostsGroup pg : postsGroups) {
			if (pg.groupId == id) {
				return pg;
			}
		}
		return null;
	}
	/**
	 * The count is assumed to start the formatted string. For a count of 128, characters 0 to 3
	 * get the group colour and the rest get the gray colour.
	 */
	private void setPersonCountText(TextView tv, int count) {

		String totalStr = context.getString(
				R.string.square_topic_person_count, count);
		SpannableStringBuilder builder = new SpannableStringBuilder(totalStr);

		// the count is coloured differently from the rest of the text
		int countLength = String.valueOf(count).length();
		ForegroundColorSpan numberSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.square_detail_text_color_group));
		ForegroundColorSpan nameSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.square_detail_text_color_gray));
		builder.setSpan(numberSpan, 0, countLength,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(nameSpan, countLength, totalStr.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(builder);
	}
	/**
	 * Set by the constructor; while it is null, habit clicks do nothing.
	 */
	public HabitClick habitClickListener = null;

}
