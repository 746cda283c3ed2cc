/*
 * Binds a list of up to three showcases to a cell with one large and two small image views. Each
 * bind first clears all three views, then walks the list in order. Index 0 goes to the large view
 * and 1 and 2 go to the small ones; any later entries are ignored. A view whose showcase has an
 * image URL is resized to its precomputed size and loaded with a thumbnail. It is then made
 * clickable to open the showcase's operation content and record an event.
 */
package com.pingan.papd.hmp.adapter.v7.drugstore.itemview;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.hmp.adapter.v7.drugstore.ViewCalculateUtil;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class ThreeItemsLayoutDelegate extends BaseDelegate {

	public ThreeItemsLayoutDelegate(Context context) {
		super(context);
	}

	@Override
	public void onBindItemViewHolder(BaseViewHolder holder, List items, int position) {
		ThreeItemsLayoutDelegate.ViewHolder itemViewHolder = (ThreeItemsLayoutDelegate.ViewHolder)holder;
		bindViewHolder(itemViewHolder, items, position);
	}

	@NonNull
	@Override
	public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
		return inflateViewHolder(parent);
	}

	@NonNull
	public ViewHolder inflateViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		return new ViewHolder(inflater.inflate(R.layout.view_mp_three_image_layout, parent, false));
	}

	/**
	 * Each item's payload must be a List of OPMShowcase; the raw list is passed through unchecked.
	 */
	public void bindViewHolder(final ViewHolder holder, List<BaseModuleItem<List<OPMShowcase>>> items, final int position) {
		holder.bindItem(items.get(position));
	}

	public class ViewHolder extends BaseViewHolder<View> {
		private ImageView firstImage, secondImage, thirdImage;
		/**
		 * Pixel sizes are computed once per holder in the constructor: firstSize for the large
		 * view, smallSize for both small views.
		 */
		private Point smallSize, firstSize;

		public ViewHolder(View itemView) {
			super(itemView);

			firstImage = (ImageView) findView(itemView, R.id.iv_image_0);
			secondImage = (ImageView) findView(itemView, R.id.iv_image_1);
			thirdImage = (ImageView) findView(itemView, R.id.iv_image_2);

			firstSize = ViewCalculateUtil.getLargeImageSize(mContext);
			smallSize = ViewCalculateUtil.getSmallImageSize(mContext);

		}

		public void bindItem(BaseModuleItem<List<OPMShowcase>> item) {
			// The reset runs before the empty check. A null or empty list therefore leaves all
			// three views blank and unclickable, instead of showing a recycled item's images.
			resetImages();

			List<OPMShowcase> showcases = item.getModuleItemData();
			int size = showcases == null ? 0 : showcases.size();
			if (size == 0) {
				return;
			}

			Log.d("ThreeItemsLayoutDelegat", "bindImageView: --------------Start-------------");

			for (int i = 0; i < size; i++) {
				OPMShowcase showcase = showcases.get(i);
				// A null entry is skipped but still uses up its index. For [a, null, c] the second
				// view stays blank and c lands in the third.
				if (showcase == null) {
					continue;
				}
				bindShowcaseAt(i, showcase);
				Log.d("ThreeItemsLayoutDelegat", "onBindItemViewHolder: **********bindImageView END**********");
			}
		}

		private void bindShowcaseAt(int i, OPMShowcase showcase) {
			// The list index selects the slot; indexes from 3 upward fall to default and are
			// dropped.
			switch (i) {
				case 0:
					bindFirstImage(showcase);
					break;
				case 1:
					bindSecondImage(showcase);
					break;
				case 2:
					bindThirdImage(showcase);
					break;
				default:
					break;
			}
		}

		private void bindThirdImage(OPMShowcase showcase) {
			bindImage(showcase, thirdImage, smallSize);
		}

		private void bindSecondImage(OPMShowcase showcase) {
			bindImage(showcase, secondImage, smallSize);
		}

		private void bindFirstImage(OPMShowcase showcase) {
			bindImage(showcase, firstImage, firstSize);
		}

		private void bindImage(OPMShowcase showcase, ImageView imageView, Point size) {
			String imgUrl = showcase.imgUrl;
			// With no URL the view keeps its current size; resetImages has already cleared its
			// image and listener.
			if (TextUtils.isEmpty(imgUrl)) {
				return;
			}

			// Width and height are written into the existing layout params, which are then set
			// back so the view is laid out at the new size.
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			layoutParams.width = size.x;
			layoutParams.height = size.y;
			imageView.setLayoutParams(layoutParams);
			loadImage(showcase, "", imageView);
		}

		private void resetImages() {
			firstImage.setBackground(null);
			firstImage.setImageDrawable(null);
			firstImage.setOnClickListener(null);
			secondImage.setBackground(null);
			secondImage.setImageDrawable(null);
			secondImage.setOnClickListener(null);
			thirdImage.setBackground(null);
			thirdImage.setImageDrawable(null);
			thirdImage.setOnClickListener(null);
		}

		private void loadImage(final OPMShowcase showcase, String suffix, final ImageView view) {
			String imgUrl = showcase.imgUrl;
			if (TextUtils.isEmpty(imgUrl)) {
				view.setImageBitmap(null);
				view.setOnClickListener(null);
			} else {
				// The suffix is handed to ImageUtils.getThumbnailFullPath; this holder always
				// passes an empty string.
				String imgUrlThumb = ImageUtils.getThumbnailFullPath(imgUrl, suffix);
				DelegateImageLoader.getInstance().loadImage(mContext, imgUrlThumb, view, true);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SchemeUtil.openScheme(null, mContext, showcase.operationContent);
						EventHelper.onEvent(mContext,
								"pajk_med_drol_drug_recom_op_click", "showid",
								String.valueOf(showcase.serialNo),
								"title", showcase.title);
					}
				});
			}
		}
	}

}
