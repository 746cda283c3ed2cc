/*
 * The activity reads a ShareContent from its intent, parses the mercenary item info and an
 * optional treasure-box pageId, requests share material for the item, and binds its messages,
 * pictures, prices and name into the screen and into an off-screen share card. When the user
 * posts, it copies the current message and downloads the selected customer images, saving each as
 * a JPEG. It then renders the card once per selected product image, with the QR code, and saves
 * each render. Counters and loadFailed track both batches, and the second batch starts only after
 * the first has finished. When everything succeeds, a post dialog appears; if that dialog launches
 * an app and a pageId exists, the next onResume posts a handler message that opens the treasure
 * box.
 */
package com.ixrovo.sharemodule.shareformoney;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.model.DisplayImageConfig;
import com.ixrovo.healthmodulebridge.service.ImageService;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.common.NoLeakHandler;
import com.ixrovo.sharemodule.common.ui.BaseActivity;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.repository.ShareForMoneyApiService;
import com.ixrovo.sharemodule.shareformoney.model.Api_MERCENARY_ItemShareInfo;
import com.ixrovo.sharemodule.shareformoney.model.ItemShareMaterial;
import com.ixrovo.sharemodule.shareformoney.model.QRCodeParam;
import com.ixrovo.sharemodule.shareformoney.view.ShareForMoneyPicSelectView;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.ShareUtils;
import com.ixrovo.sharemodule.utils.BitmapHelper;
import com.ixrovo.sharemodule.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareForMoneyMaterialActivity extends BaseActivity implements NoLeakHandler.HandlerCallback {

	/**
	 * These count finished callbacks (complete, failed or cancelled) for the customer batch and
	 * the product batch, and each is compared with its batch size to detect completion. loadFailed
	 * latches true on any failed or cancelled load or failed save in either batch, which makes
	 * finishSharing show the error toast; saveAndShare resets all three first.
	 */
	int firstBatchCount = 0;
	int secondBatchCount = 0;
	boolean loadFailed = false;

	/**
	 * The extra key must match the one onCreate reads with getSerializableExtra; otherwise
	 * shareContent stays null and nothing is fetched.
	 */
	public static Intent createIntent(Context context, ShareContent shareContent) {
		Intent intent = new Intent(context, ShareForMoneyMaterialActivity.class);
		intent.putExtra("EXTRA_SHARE_CONTENT", shareContent);
		return intent;
	}

	/**
	 * The directory path ends in a separator, so saveBitmap and saveViewAsImage append file names
	 * directly.
	 */
	private String getMaterialDir() {
		return BitmapHelper.getShareDirectory() + "mercenary" + File.separator;
	}

	/**
	 * Both paths are resolved canonically, collapsing ".." and links, before the prefix test. The
	 * trailing separator keeps a sibling folder such as "mercenaryX" from matching. An IOException
	 * counts as outside, so the caller skips the write.
	 */
	private boolean isInMaterialDir(File file) {
		try {
			String base = new File(getMaterialDir()).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private String toFileName(String url) {
		return String.valueOf(url).replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * These views belong to shareCardView, which is never attached to the window; they appear only
	 * when saveViewAsImage draws the card.
	 */
	private ImageView shareProductImage;// 分享图中的商品图
	private ImageView qrCodeImage;// 二维码
	private TextView priceNowView;// 现价
	private TextView originalPriceView;// 原价
	private TextView nameView;// 商品名称
	private TextView leaveMessageView;// 留言
	private ImageView logoView;// 分享图上的logo

	private TextView postButton;
	private RelativeLayout productIntroLayout;
	private TextView changeButton;
	private TextView copyButton;

	/**
	 * productPictureView holds item images, set with type 1, and productShowView holds customer
	 * images, set with type 2; their selections feed the two download batches.
	 */
	private ShareForMoneyPicSelectView productShowView;
	private ShareForMoneyPicSelectView productPictureView;

	/**
	 * 赚钱任务信息
	 */
	private Api_MERCENARY_ItemShareInfo itemShareInfo;
	/**
	 * It is filled only when resultAction's type is "fetch_treasurebox"; when it is empty, an app
	 * launch from the post dialog schedules nothing.
	 */
	private String pageId;// 点击分享按钮开宝箱
	private ShareContent shareContent;

	/**
	 * 获取到的生成素材
	 */
	private ItemShareMaterial material;

	/**
	 * 商品spuId
	 */
	private long spuId;

	/**
	 * 正在加载图片
	 */
	private boolean loading;
	private View loadingView;

	/**
	 * 配置
	 */
	private int qrCodeSize;
	/**
	 * This is a "WxH" string built from the share picture dimension and passed to the image
	 * service for product images. rootViewWidth and rootViewHeight give the exact pixel size at
	 * which the card is measured and rendered.
	 */
	private String productImageSize;
	private int rootViewWidth;
	private int rootViewHeight;
	/**
	 * getImageConfig creates this lazily and then reuses it for every product image load.
	 */
	DisplayImageConfig imageConfig;

	/**
	 * 分享图布局
	 */
	private View shareCardView;

	/**
	 * 处理开宝箱
	 */
	private NoLeakHandler handler;
	/**
	 * It is set when the post dialog reports an app launch and pageId is non-empty, then consumed
	 * by the next onResume, which runs when the user comes back.
	 */
	private boolean treasureBoxPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_sfm_material_layout);
		// The QR size must be read before fetchMaterial, which sends it as both sides of the
		// requested QR code.
		qrCodeSize = getResources().getDimensionPixelOffset(R.dimen.share_sfm_qrcode);
		int qrCodeDisplaySize = getResources().getDimensionPixelOffset(R.dimen.share_sfm_share_product_pic);
		productImageSize = qrCodeDisplaySize + "x" + qrCodeDisplaySize;
		rootViewWidth = getResources().getDimensionPixelOffset(R.dimen.share_sfm_root_view_width);
		rootViewHeight = getResources().getDimensionPixelOffset(R.dimen.share_sfm_root_view_height);

		postButton = (TextView) findViewById(R.id.tv_post);
		productIntroLayout = (RelativeLayout) findViewById(R.id.rl_product_introduction);
		changeButton = (TextView) findViewById(R.id.tv_change);
		copyButton = (TextView) findViewById(R.id.tv_copy);
		leaveMessageView = (TextView) findViewById(R.id.tv_leave_msg);
		productPictureView = (ShareForMoneyPicSelectView) findViewById(R.id.sfm_product_picture);
		productShowView = (ShareForMoneyPicSelectView) findViewById(R.id.sfm_product_show);
		loadingView = findViewById(R.id.fl_loading);
		AnimationDrawable animDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_loading)).getDrawable();
		animDrawable.start();

		// The card is inflated with no parent and never shown, so saveViewAsImage measures and
		// lays it out by hand.
		shareCardView = LayoutInflater.from(this).inflate(R.layout.share_sfm_share_qrcode_layout, null, false);

		shareProductImage = (ImageView) shareCardView.findViewById(R.id.iv_share_product);
		qrCodeImage = (ImageView) shareCardView.findViewById(R.id.iv_share_product_qrcode);
		priceNowView = (TextView) shareCardView.findViewById(R.id.tv_share_product_price_now);
		originalPriceView = (TextView) shareCardView.findViewById(R.id.tv_share_product_price_original);
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		originalPriceView.getPaint().setAntiAlias(true);// 抗锯齿
		nameView = (TextView) shareCardView.findViewById(R.id.tv_share_product_name);
		logoView = (ImageView) shareCardView.findViewById(R.id.iv_share_logo);
		logoView.setImageResource(ShareConfig.getInstance().getShareForMoneyRes());

		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setTitleText(getResources().getString(R.string.share_download_images));
		Intent intent = this.getIntent();
		// If the extra is missing or of the wrong type, shareContent stays null and fetchMaterial
		// is never called, which leaves the screen without material.
		if (null != intent) {
			Serializable serObj = intent.getSerializableExtra("EXTRA_SHARE_CONTENT");
			if (serObj instanceof ShareContent) {
				shareContent = (ShareContent) serObj;
				if (null != shareContent) {

					if (null != shareContent.ext && !TextUtils.isEmpty(shareContent.ext.data)) {
						try {
							// If parsing fails, itemShareInfo stays null, and fetchMaterial then
							// returns without sending a request.
							itemShareInfo = Api_MERCENARY_ItemShareInfo.deserialize(shareContent.ext.data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (null != shareContent.resultAction && !TextUtils.isEmpty(shareContent.resultAction.type) && shareContent.resultAction.type.equalsIgnoreCase("fetch_treasurebox") && !TextUtils.isEmpty(shareContent.resultAction.data)) {
						try {
							JSONObject json = new JSONObject(shareContent.resultAction.data);
							// The isNull check treats a JSON null pageId like a missing one and
							// leaves pageId null.
							if (!json.isNull("pageId")) {
								pageId = json.optString("pageId", null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					fetchMaterial(shareContent);
				}
			}
		}

		// The handler is created here, before any onResume can run, because only onResume posts to
		// it. The onload event sends the spuId that fetchMaterial copied from itemShareInfo, or 0
		// if it returned early.
		handler = new NoLeakHandler(this);
		ShareForMoneyEventHelper.sendEarnmoneyFwdOnload(this , this.spuId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared on every resume, so the treasure box opens at most once per app
		// launch.
		if (treasureBoxPending) {
			handler.sendMessage(handler.obtainMessage(1));
		}
		treasureBoxPending = false;
	}

	/**
	 * 获取素材
	 * 
	 * @param shareContent
	 */
	private void fetchMaterial(ShareContent shareContent) {
		if (null == shareContent || null == itemShareInfo) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// This spuId is used for the request; bindMaterial later replaces it with the spuId the
		// server returns.
		spuId = itemShareInfo.spuId;
		QRCodeParam param = new QRCodeParam();
		// The content pageUrl is preferred, then the first item's pageUrl; if neither exists,
		// shareUrl keeps QRCodeParam's default.
		if (null != shareContent.content && !TextUtils.isEmpty(shareContent.content.pageUrl)) {
			param.shareUrl = shareContent.content.pageUrl;
		}
		else if (null != shareContent.itemList && shareContent.itemList.size() > 0) {
			param.shareUrl = shareContent.itemList.get(0).pageUrl;// 默认取第一个
		}
		param.length = qrCodeSize;
		param.width = qrCodeSize;
		ShareForMoneyApiService.getItemShareMaterial(getApplicationContext(), spuId, param, new NetworkService.OnResponseListener<ItemShareMaterial>() {

			// Errors are ignored, so the screen stays empty and the post button never gets a
			// listener, because only bindMaterial sets it.
			@Override
			public void onInernError(int errorCode, String errorMessage) {
			}

			@Override
			public void onComplete(boolean success, ItemShareMaterial o, int errorCode, String errorMessage) {
				// A non-null result is bound even when success is false.
				if (null != o) {
					material = o;
					bindMaterial();
				}
			}
		});
	}

	/**
	 * 绑定素材内容
	 */
	private void bindMaterial() {
		if (null == material) {
			return;
		}
		spuId = material.spuId;
		final List<String> leaveMessages = material.leaveMessages;
		// The copy and change buttons are wired only when there are messages; otherwise
		// leaveMessageView keeps its layout text, and saveAndShare copies that.
		if (null != leaveMessages && leaveMessages.size() > 0) {
			productIntroLayout.setVisibility(View.VISIBLE);
			leaveMessageView.setText(leaveMessages.get(0));
			copyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("recommend", leaveMessageView.getText());
					cmb.setPrimaryClip(clipData);
					Toast.makeText(ShareForMoneyMaterialActivity.this, getResources().getString(R.string.share_copy_success), Toast.LENGTH_SHORT).show();
					ShareForMoneyEventHelper.sendEarnomenyFwdCopyClick(ShareForMoneyMaterialActivity.this, spuId);

				}
			});

			changeButton.setOnClickListener(new View.OnClickListener() {

				// Index 0 is shown first, so with three messages successive clicks show indexes 1,
				// 2, 0, 1, wrapping by modulo.
				int clickCount = 0;

				@Override
				public void onClick(View v) {
					clickCount++;
					leaveMessageView.setText(leaveMessages.get(clickCount % leaveMessages.size()));
					ShareForMoneyEventHelper.sendEarnomenyFwdChangeClick(ShareForMoneyMaterialActivity.this, spuId);
				}
			});
		}
		List<String> itemImages = material.itemImages;
		// Each selector is shown only when its list is non-empty; a hidden selector still reports
		// its selection to saveAndShare.
		if (null != itemImages && itemImages.size() > 0) {
			productPictureView.setVisibility(View.VISIBLE);
			productPictureView.setData(1, itemImages, spuId);
		}
		List<String> customerImages = material.customerImages;
		if (null != customerImages && customerImages.size() > 0) {
			productShowView.setVisibility(View.VISIBLE);
			productShowView.setData(2, customerImages, spuId);
		}

		/**
		 * 加载分享图
		 */
		loadQrCode();

		/**
		 * 设置价格
		 */
		String displayPrice = "";
		// Prices are in cents: min 1999 and max 2999 give "19.99-29.99", while an equal or
		// inverted range shows only the min. The original price uses maxMarketPrice with a "¥"
		// prefix.
		if (material.maxRealPrice <= material.minRealPrice) {
			displayPrice = String.format("%.2f", (float) material.minRealPrice / 100.0f);
		}
		else {
			displayPrice = String.format("%.2f", (float) material.minRealPrice / 100.0f) + "-" + String.format("%.2f", (float) material.maxRealPrice / 100.0f);
		}
		priceNowView.setText(displayPrice);
		originalPriceView.setText("¥" + String.format("%.2f", (float) material.maxMarketPrice / 100.0f));
		nameView.setText(material.itemName);

		postButton.setOnClickListener(new View.OnClickListener() {

			long lastClickTime;

			@Override
			public void onClick(View v) {
				long clickTime = System.currentTimeMillis();
				// A click within 500 ms of the last accepted click is dropped; the loading flag in
				// saveAndShare guards reentry after that.
				if (clickTime - lastClickTime < 500) {
					return;
				}
				lastClickTime = clickTime;

				saveAndShare();
			}

		});

	}

	/**
	 * A single listener with threshold 1 serves all QR loads: one load must have finished and
	 * succeeded before product images are rendered.
	 */
	private QrImgLsn qrImageListener = new QrImgLsn(1);

	/**
	 * Every final callback (failed, complete or cancelled) counts as an attempt, and only complete
	 * counts as a success; reset zeroes both counts before each load.
	 */
	private static class QrImgLsn implements ImageService.ImageLoadingListener {
		private final int threshold;

		QrImgLsn(int i) {
			this.threshold = i;
		}

		private int attemptCount;
		private int successCount;

		boolean allAttempted() {
			return attemptCount >= threshold;
		}

		boolean allSucceeded() {
			return successCount >= threshold;
		}

		void reset() {
			attemptCount = 0;
			successCount = 0;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, int reason, Throwable t) {
			attemptCount++;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			attemptCount++;
			successCount++;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			attemptCount++;
		}
	}

	private void loadQrCode() {
		qrImageListener.reset();

		// When qRCodeImage is empty, no load starts and both counts stay 0, so loadProductImages
		// reports failure whenever product images are selected.
		if (!TextUtils.isEmpty(material.qRCodeImage)) {
			ServiceManager.get().getImageService().loadImage(this, qrCodeImage, material.qRCodeImage, "", R.color.health_home_widget_default_color, qrImageListener);
		}
	}

	@Override
	public void onMessage(Message message) {
		// Only onResume posts what == 1, and only after the post dialog launched an app.
		if (message.what == 1) {
			ShareUtils.showTreasureBoxWithRequest(getApplicationContext(), pageId);
		}
	}

	/**
	 * 保存所选图片，完成后弹出分享对话框
	 */
	private void saveAndShare() {
		// The flag lasts from showLoading until finishSharing or an early return calls
		// hideLoading, blocking a second run while batches are in flight.
		if (loading) {
			return;
		}
		showLoading();
		ShareForMoneyEventHelper.sendEarnomenyFwdTuwenClick(this , spuId, shareContent.source);
		final ArrayList<String> productImagePaths = productPictureView.getSelectPicArray();
		final ArrayList<String> customerImagePaths = productShowView.getSelectPicArray();
		if (productImagePaths.size() == 0 && customerImagePaths.size() == 0) {
			Toast.makeText(ShareForMoneyMaterialActivity.this, getResources().getString(R.string.select_at_least_one_image), Toast.LENGTH_SHORT).show();
			hideLoading();
			return;
		}
		// 复制推荐语到剪贴板
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The message is copied before the network check, so it reaches the clipboard even when
		// offline.
		clipboardManager.setPrimaryClip(ClipData.newPlainText("recommend", leaveMessageView.getText()));

		// 检查网络
		if (!NetworkUtil.isNetworkConnected(this)) {
			Toast.makeText(ShareForMoneyMaterialActivity.this, getResources().getString(R.string.some_images_not_downloaded_please_check_album_and_try_again), Toast.LENGTH_SHORT).show();
			hideLoading();// 关掉
			return;
		}

		// 确保目录存在
		try {
			// The result of mkdirs is ignored; if the folder is missing, later writes throw, and
			// the failed saves set loadFailed.
			File dir = new File(getMaterialDir());
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		firstBatchCount = 0;
		secondBatchCount = 0;
		loadFailed = false;
		
		// The customer images load first, and each callback calls onFirstBatchLoaded. With three
		// images, the product batch starts after the third callback; if one of them failed,
		// loadFailed is already true and the final toast reports failure.
		final int total = customerImagePaths.size();
		if (total == 0) {
			// 当秀一下图片没有的时候, 直接加载商品图片
			loadProductImages(productImagePaths);
		}
		else {
			for (final String picPath : customerImagePaths) {
				ServiceManager.get().getImageService().loadImage(getApplicationContext(), picPath, "", new ImageService.ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loadFailed = true;
						onFirstBatchLoaded(total , productImagePaths);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// The file name comes from picPath, so saving the same URL again
						// overwrites the earlier file.
						boolean result = saveBitmap(ShareForMoneyMaterialActivity.this, picPath, bitmap);
						if (!result) {
							loadFailed = true;
						}
						onFirstBatchLoaded(total, productImagePaths);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, int reason, Throwable cause) {
						loadFailed = true;
						onFirstBatchLoaded(total, productImagePaths);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

				});
			}
		}
	}

	private DisplayImageConfig getImageConfig() {
		if (imageConfig == null) {
			imageConfig = new DisplayImageConfig().adjustScreenSize(true);
		}
		return imageConfig;
	}

	private void onFirstBatchLoaded(int total, final ArrayList<String> productImagePaths) {
		firstBatchCount++;
		// The == test fires exactly once because the counter is reset per run and each load ends
		// in one callback.
		if (firstBatchCount == total) {
			loadProductImages(productImagePaths);
		}
	}

	private void loadProductImages(ArrayList<String> productImagePaths) {
		// With no product images the run ends here, and finishSharing still reports any
		// customer-batch failure through loadFailed.
		if (null == productImagePaths || productImagePaths.size() == 0) {
			finishSharing(true);
			return;
		}
		// If the QR load hasn't finished, the run fails now. If it finished but failed, the load
		// is restarted so the next attempt can succeed, and this run fails. Customer images
		// already saved stay on disk.
		if (!qrImageListener.allAttempted()) {
			// 二维码尚未加载完成
			finishSharing(false);
			return;
		}
		if (!qrImageListener.allSucceeded()) {
			// 尝试重新加二维码
			loadQrCode();
			finishSharing(false);
			return;
		}
		final int total = productImagePaths.size();
		for (final String picUrl : productImagePaths) {
			// Each callback puts its image into the card and renders and saves the card right
			// away, so each file captures the card with that image; the name includes spuId and
			// the URL.
			ServiceManager.get().getImageService().loadImage(getApplicationContext(), picUrl, productImageSize, getImageConfig(), new ImageService.ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					loadFailed = true;
					onSecondBatchLoaded(total);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// 设置图
					shareProductImage.setImageBitmap(bitmap);
					boolean result = saveViewAsImage(ShareForMoneyMaterialActivity.this, rootViewWidth, rootViewHeight, shareCardView, picUrl);
					if (!result) {
						loadFailed = true;
					}
					onSecondBatchLoaded(total);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, int reason, Throwable cause) {
					loadFailed = true;
					onSecondBatchLoaded(total);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
			});

		}
	}

	private void onSecondBatchLoaded(int total) {
		secondBatchCount++;
		// Once every product callback has arrived, success is passed, and loadFailed alone decides
		// between the toast and the dialog.
		if (secondBatchCount == total) {
			finishSharing(true);
		}
		
	}

	private void finishSharing(boolean success) {
		// Any failure shows the toast instead of the dialog; hideLoading runs on both paths.
		if (!success || loadFailed) {
			Toast.makeText(ShareForMoneyMaterialActivity.this, getResources().getString(R.string.some_images_not_downloaded_please_check_album_and_try_again), Toast.LENGTH_SHORT).show();
		}
		else {
			ShareForMoneyPostDialog dialog = new ShareForMoneyPostDialog(spuId);
			dialog.showDialog(getSupportFragmentManager());
			dialog.setLaunchListener(new ShareForMoneyPostDialog.OnLaunchShareAppListener() {

				@Override
				public void onAppLaunched() {
					if (TextUtils.isEmpty(pageId)) {
						return;
					}
					treasureBoxPending = true;
				}
			});
		}
		hideLoading();
	}

	private void showLoading() {
		loading = true;
		loadingView.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
		loading = false;
	}

	/**
	 * 保存图片到素材目录
	 * 
	 * @param context
	 * @param url
	 * @param bitmap
	 */
	public boolean saveBitmap(Context context, String url, Bitmap bitmap) {
		boolean rs = false;
		if (null == bitmap) {
			return false;
		}

		// The picture URL is used inside the file name with unsafe characters replaced, and the
		// directory check below still runs before any write.
		File file = new File(getMaterialDir() + "mercenary_material_" + toFileName(url) + ".jpg");
		if (!isInMaterialDir(file)) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			rs = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			rs = false;
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (rs) {
			Uri uri = Uri.fromFile(file);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}
		return rs;
	}

	/**
	 * 保存view成图片文件
	 * 
	 * @param context
	 * @param width
	 * @param height
	 * @param v
	 * @param url
	 */
	private boolean saveViewAsImage(Context context, int width, int height, View v, String url) {
		if (null == v) {
			return false;
		}

		boolean rs = false;

		// The name includes spuId, so the same image URL rendered for different items gets
		// separate files.
		File file = new File(getMaterialDir() + "mercenary_qrcode_" + spuId + "_" + toFileName(url) + ".jpg");
		if (!isInMaterialDir(file)) {
			return false;
		}

		v.setDrawingCacheEnabled(true);

		// The bitmap is RGB_565, so it has no alpha channel. EXACTLY specs force the card to the
		// full bitmap size before it is laid out at the origin.
		Bitmap resultMap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas resultCanvas = new Canvas(resultMap);

		v.measure(View.MeasureSpec.makeMeasureSpec(resultCanvas.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(resultCanvas.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		Bitmap b = v.getDrawingCache();
		// Without a drawing cache there is nothing to copy, so the save is reported as failed.
		if (null == b) {
			return false;
		}
		resultCanvas.drawBitmap(b, 0, 0, new Paint());

		if (null != resultMap) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				rs = resultMap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				rs = false;
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// The drawing cache is turned off after the write, so the next render rebuilds it from the
		// new product image.
		v.setDrawingCacheEnabled(false);
		if (rs) {
			// 图片添加到相册
			Uri uri = Uri.fromFile(file);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}
		return rs;
	}

}
