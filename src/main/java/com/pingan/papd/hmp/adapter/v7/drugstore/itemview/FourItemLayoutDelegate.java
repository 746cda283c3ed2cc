/*
 * Binds one showcase entry to a single-image cell in a list. The delegate inflates the cell
 * layout, and on each bind its ViewHolder takes the item at the adapter position, sizes the image
 * view and loads a thumbnail. Clicking the image opens the showcase's operation content and
 * records a click event.
 */
package com.pingan.papd.hmp.adapter.v7.drugstore.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.hmp.adapter.v7.drugstore.ViewCalculateUtil;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.image.ScalingImageViewV2;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class FourItemLayoutDelegate extends BaseDelegate{
	public FourItemLayoutDelegate(Context context) {
		super(context);
	}

	@Override
	public void onBindItemViewHolder(BaseViewHolder holder, List items, int position) {
		// The cast holds only for holders created by this delegate's onCreateItemViewHolder.
		FourItemLayoutDelegate.ViewHolder itemViewHolder = (FourItemLayoutDelegate.ViewHolder)holder;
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
		return new ViewHolder(inflater.inflate(R.layout.view_mp_four_image_layout, parent, false));
	}

	/**
	 * Each element's payload is expected to be an OPMShowcase. The raw list arrives unchecked, so
	 * a different payload type throws when bindItem reads it.
	 */
	public void bindViewHolder(final ViewHolder holder, List<BaseModuleItem<OPMShowcase>> items, final int position) {
		holder.bindItem(items.get(position));
	}

	public class ViewHolder extends BaseViewHolder<View> {
		private ScalingImageViewV2 imageView;

		public ViewHolder(View itemView) {
			super(itemView);

			imageView = (ScalingImageViewV2) findView(itemView, R.id.iv_image);
		}

		public void bindItem(BaseModuleItem<OPMShowcase> item) {
			final OPMShowcase showcase = item.getModuleItemData();
			// The 1:1 ratio and the width from ViewCalculateUtil are applied on every bind, before
			// the image load starts.
			imageView.setRatio(1.0F, 1.0F).setOriginalWidth(ViewCalculateUtil.getImageWidth(mContext));
			loadImage(showcase, imageView);
		}

		private void loadImage(final OPMShowcase showcase, final ScalingImageViewV2 view) {
			String imgUrl = showcase.imgUrl;
			// An empty URL clears both the bitmap and the listener, so a recycled view drops the
			// previous showcase's image and click target.
			if (TextUtils.isEmpty(imgUrl)) {
				view.setImageBitmap(null);
				view.setOnClickListener(null);
			} else {
				String imgUrlThumb = ImageUtils.getThumbnailFullPath(imgUrl, "");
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
