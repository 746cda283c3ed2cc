/*
 * Shows a home-page floor with an animated step count and two ad cells, and the whole view is
 * visible only when both ad booths bind a creative. A refresh replays the last saved ad answers
 * from local JSON caches, which are posted through the handler as messages 4097 and 4098. A full
 * load reads the saved step count, registers the step listener and requests both booths over the
 * network, saving each answer back to its cache. Step updates arrive on the same handler as
 * message 102. Exposure reporting stays off until both network answers have arrived, and then
 * fires once per round.
 */
package com.pingan.papd.health.homepage.widget.healthcenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_AdMatched;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_Creative;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_Material;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.pedometer.coremodule.stepcore.NewPedometer;
import com.pingan.cache.LocalJsonCache;
import com.pingan.papd.health.advertisement.HealthHomeAdRequests;
import com.pingan.papd.health.homepage.eventviews.EventRelativeLayout;
import com.pingan.papd.health.homepage.model.UserActivityInfo;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.List;

public class HealthCenterView extends FrameLayout implements NoLeakHandler.HandlerCallback, HealthBaseWidgetInterface {
	private Context context;
	private NoLeakHandler handler;

	private HealthCenterController controller;

	private UserActivityInfo userActivityInfo;

	private View container;

	private TextView titleView, stepsView;

	private ImageView rightItemView;
	private EventRelativeLayout rightLayout, leftLayout;
	private AdsImageView leftAdView, rightAdView;
	private LocalJsonCache<Api_ADROUTER_AdMatched> leftAdCache, rightAdCache;

	private int itemWidth;
	private String imageSize;

	private int stepCount = 0;

	/**
	 * Each flag stays true until that side's network answer arrives. The exposure listener sets
	 * both back to true after it reports.
	 */
	private boolean rightAdPending = true;
	private boolean leftAdPending = true;

	/**
	 * Counts cached ads bound since the last refresh. Visibility is updated from the cache only
	 * once both sides have been bound, that is at a count of 2.
	 */
	private int adResultCount = 0;
	/**
	 * Counts network answers since the last full load. While it is 0, cached results may be bound.
	 * Once any network answer has arrived, cached messages are ignored.
	 */
	private int adRequestCount = 0;

	/**
	 * Whether each side bound a creative. The view is VISIBLE only when both are true.
	 */
	private boolean leftAdShown = false;
	private boolean rightAdShown = false;

	private boolean stepListening = false;
	private ArrayList<Integer> stepHistory = new ArrayList<>();
	private String pageId="app.hthmain.duojin";

	/**
	 * Only this constructor supplies the ad request helper. Views built from XML keep it null, so
	 * startLoading skips the network requests.
	 */
	public HealthCenterView(Context context, HealthHomeAdRequests adRequests) {
		super(context);
		initialize(context);
		this.adRequests = adRequests;
	}

	public HealthCenterView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public HealthCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	private void initialize(Context context) {
		this.context = context;
		this.handler = new NoLeakHandler(this);
		this.controller = new HealthCenterController(this.context, handler);
		initAdCaches();
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.health_center_duojin_widget, this, true);

		// Half of the screen width left after both side margins and the gap between items. For
		// example, with a width of 1080 px, margins of 30 and a gap of 20, the result is
		// (1080-60-20)/2 = 500.
		itemWidth = (getResources().getDisplayMetrics().widthPixels -
				getResources().getDimensionPixelSize(R.dimen.health_home_items_left_right_margins) * 2 -
				context.getResources().getDimensionPixelSize(R.dimen.health_home_page_duojin_items_margin)) / 2;
		// Keeps a 172:70 aspect ratio. A width of 500 gives 35000/172 = 203 after integer
		// division, so imageSize is "500x203".
		int itemHeight = (itemWidth * 70) / 172;
		imageSize = itemWidth + "x" + itemHeight;
		container = findViewById(R.id.ly_health_center);
		container.getLayoutParams().height = itemHeight;
		leftLayout = (EventRelativeLayout) findViewById(R.id.rl_duojin_layout);
		rightLayout = (EventRelativeLayout) findViewById(R.id.rl_duojin_layout_right);
		titleView = (TextView) container.findViewById(R.id.tv_duojin_title);
		stepsView = (TextView) container.findViewById(R.id.tv_duojin_steps);
		rightItemView = (ImageView)container.findViewById(R.id.iv_right_item);
		bindAdViews();
		// Stays hidden until both ads have bound.
		setVisibility(GONE);
		AutoExposureUtil.register(this, new AutoExposureListener() {
			@Override
			public void event() {
				// exposurePending starts true and is cleared only after both network answers
				// arrive, so at most one exposure is reported for each round of answers.
				if(exposurePending){
					return;
				}
				if(leftAdView!=null){
					leftAdView.imageShowEvent();
				}
				if(rightAdView!=null){
					rightAdView.imageShowEvent();
				}
				exposurePending=true;
				leftAdPending=true;
				rightAdPending=true;
				BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_duojin_floor_exposure", null, null);
			}
		});
	}

	private void bindAdViews() {
		leftAdView = ADUtils.getImageView(context, getBoothCodeLeft());
		// A square left ad view, vertically centred and aligned to the right edge of leftLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.health_home_page_duojin_left_link_width_height), getResources().getDimensionPixelOffset(R.dimen.health_home_page_duojin_left_link_width_height));
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		leftAdView.setLayoutParams(lp);
		leftAdView.setSPMKeyPartA("app");
		leftAdView.setSPMKeyPartB("hthmain");
		leftLayout.addView(leftAdView);
		// Detaches rightItemView and any siblings from its parent. bindRightAd later passes it to
		// rightAdView.setADData and loads the ad image into it.
		if (rightItemView.getParent() != null && rightItemView.getParent() instanceof RelativeLayout) {
			((RelativeLayout) rightItemView.getParent()).removeAllViews();
		}
		rightAdView = ADUtils.getImageView(context, getBoothCodeRight());
		rightAdView.setSPMKeyPartA("app");
		rightAdView.setSPMKeyPartB("hthmain");
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rightAdView.setLayoutParams(rlp);
		rightLayout.addView(rightAdView);
	}

	private void initAdCaches() {
		try {
			leftAdCache = new LocalJsonCache<>(context);
			leftAdCache.setCallback(new LocalJsonCache.Callback<Api_ADROUTER_AdMatched>() {
				@Override
				public void onCacheHit(String key, Api_ADROUTER_AdMatched result) {
					// Hands the cached ad to handleMessage through the handler rather than binding
					// it inside the cache callback.
					Message.obtain(handler, 4097, result).sendToTarget();
				}

				@Override
				public void onCacheMiss(String key) {
				}
			});
			rightAdCache = new LocalJsonCache<>(context);
			rightAdCache.setCallback(new LocalJsonCache.Callback<Api_ADROUTER_AdMatched>() {
				@Override
				public void onCacheHit(String key, Api_ADROUTER_AdMatched result) {
					Message.obtain(handler, 4098, result).sendToTarget();
				}

				@Override
				public void onCacheMiss(String key) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadCachedAds() {
		if (leftAdCache != null)
			leftAdCache.load("HealthCenterViewLeft", Api_ADROUTER_AdMatched.class);
		if (rightAdCache != null)
			rightAdCache.load("HealthCenterViewRight", Api_ADROUTER_AdMatched.class);
	}

	@Override
	public void setBoothData(List<RCBooth> mRcBoothList, boolean isRefresh) {
	}

	@Override
	public void startLoading(boolean isRefresh) {
		try {
			if (isRefresh) {
				// A refresh rebinds only cached ads. adRequestCount is not reset here, so once a
				// network answer has arrived, the cached messages are dropped in handleMessage.
				adResultCount = 0;
				loadCachedAds();
			} else {
				// A full load animates the step count from 0 to the saved count and registers the
				// listener only once, guarded by stepListening.
				stepCount = NewPedometer.getInstance().getSavedStepCount(context);
				animateSteps(0, stepCount);
				if (!stepListening) {
					NewPedometer.getInstance().addOnStepListener(stepListener);
					stepListening = true;
				}
				if (adRequests == null) {
					return;
				}
				adRequestCount = 0;
				// Each callback clears its pending flag before binding, so setADData receives true
				// on this path.
				adRequests.loadBoothAd(getBoothCodeLeft(), new HealthHomeAdRequests.OnHealthHomeAdResultCallback() {
					@Override
					public void onAdMatched(Api_ADROUTER_AdMatched admatch) {
						leftAdPending = false;
						adRequestCount++;
						leftAdShown = bindLeftAd(admatch);
						// Exposure is re-enabled by whichever of the two answers arrives last.
						if (!leftAdPending && !rightAdPending) {
							exposurePending = false;
						}
						setVisibility(leftAdShown && rightAdShown ? VISIBLE : GONE);
						// Stores this answer so that the next refresh can show it before the
						// network responds.
						leftAdCache.save("HealthCenterViewLeft", admatch);
					}
				});
				adRequests.loadBoothAd(getBoothCodeRight(), new HealthHomeAdRequests.OnHealthHomeAdResultCallback() {
					@Override
					public void onAdMatched(Api_ADROUTER_AdMatched admatch) {
						adRequestCount++;
						rightAdPending = false;
						rightAdShown = bindRightAd(admatch);
						if (!leftAdPending && !rightAdPending) {
							exposurePending = false;
						}
						setVisibility(leftAdShown && rightAdShown ? VISIBLE : GONE);
						rightAdCache.save("HealthCenterViewRight", admatch);
					}
				});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true only when the ad has at least one creative. In that case it binds the ad and
	 * makes a click anywhere on leftLayout fire the click event and base click of the ad view. A
	 * null ad or one with no creatives returns false and leaves the view unchanged.
	 */
	private boolean bindLeftAd(Api_ADROUTER_AdMatched ad) {
		if (ad == null) {
			return false;
		}
		List<Api_ADROUTER_Creative> creatives = ad.creatives;
		if (creatives != null && creatives.size() > 0) {
			leftAdView.setADData(ad, !leftAdPending);
			leftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					leftAdView.imageClickEvent();
					leftAdView.baseClick();
				}

			});
			return true;
		}
		return false;
	}

	private boolean bindRightAd(Api_ADROUTER_AdMatched ad) {
		if (ad == null) {
			return false;
		}
		List<Api_ADROUTER_Creative> creatives = ad.creatives;
		String urlRight = "";
		if (creatives != null && creatives.size() > 0) {
			// The image URL comes from the first material of the first creative. A missing
			// material leaves the URL empty, and the default background is used.
			List<Api_ADROUTER_Material> materials = ad.creatives.get(0).materials;
			if (materials != null && materials.size() > 0 && materials.get(0) != null) {
				urlRight = materials.get(0).url;
			}
			rightAdView.setADData(ad, !rightAdPending, rightItemView);
			if (!TextUtils.isEmpty(urlRight)) {

				// Loads the image at the computed imageSize, with the default background as the
				// placeholder.
				ServiceManager.get().getImageService().displayImage(getContext(),rightItemView,urlRight , imageSize,R.drawable.default_duojin_bg);
			} else {
				// 广告无图片地址，使用默认图
				rightItemView
						.setImageResource(R.drawable.default_duojin_bg);
			}
			// Counts as shown whenever a creative exists, even when only the default image is
			// used.
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		// Each resume restarts the animation from 0 up to the saved count.
		stepCount = NewPedometer.getInstance().getSavedStepCount(context);
		animateSteps(0, stepCount);
		if (!stepListening) {
			NewPedometer.getInstance().addOnStepListener(stepListener);
			stepListening = true;
		}
	}

	@Override
	public void onPause() {
		// Unregisters the listener and resets stepCount. The next resume reads the saved count
		// again.
		if (stepListening) {
			NewPedometer.getInstance().removeOnStepListener(stepListener);
			stepListening = false;
		}
		stepCount = 0;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100:
				if (msg.obj instanceof UserActivityInfo) {
					userActivityInfo = (UserActivityInfo) msg.obj;
				}
				break;

			case 101:
				userActivityInfo = null;
				break;
			case 102:
				// When the count rises, the animation runs from the old value, so 500 to 520
				// animates from 500 to 520. An equal or lower count, such as 300 after 500,
				// animates from 0 to 300.
				int newStepCount = ((Integer) msg.obj).intValue();
				if (stepCount < newStepCount) { // 走路
					animateSteps(stepCount, newStepCount);
					stepCount = newStepCount;
				} else { // 进入一次
					stepCount = newStepCount;
					animateSteps(0, stepCount);
				}
				break;
			case 4097:
				// Cached ads are bound only before any network answer has arrived for the current
				// load.
				if (msg.obj != null && (msg.obj instanceof Api_ADROUTER_AdMatched) && adRequestCount < 1) {
					leftAdShown = bindLeftAd((Api_ADROUTER_AdMatched) msg.obj);
					adResultCount++;
					// The first cached side alone does not change visibility, because the other
					// side's shown flag may still be stale.
					if (adResultCount > 1) {
						setVisibility(leftAdShown && rightAdShown ? VISIBLE : GONE);
					}
				}
				break;
			case 4098:
				if (msg.obj != null && (msg.obj instanceof Api_ADROUTER_AdMatched) && adRequestCount < 1) {
					rightAdShown = bindRightAd((Api_ADROUTER_AdMatched) msg.obj);
					adResultCount++;
					if (adResultCount > 1) {
						setVisibility(leftAdShown && rightAdShown ? VISIBLE : GONE);
					}
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void setVisibility(int visibility) {
		// container is null until initViews assigns it, so the check lets the call work before the
		// layout exists.
		if (container != null) {
			container.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}

	private void animateSteps(int start, int step) {
		ValueAnimator animator = new ValueAnimator();
		// Animates the displayed count over one second.
		animator = ValueAnimator.ofInt(start, step);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Values above 99999 are shown as "999…". For example, 123456 steps display as
				// "999…" followed by the step suffix string.
				String animateValue = (int) animation.getAnimatedValue() > 99999 ? "999…" : String.valueOf(animation.getAnimatedValue());
				if (getContext() != null) {
					stepsView.setText(String.format("%s%s", animateValue, getContext().getString(R.string.health_center_view_step)));
				}
			}
		});
		animator.start();
	}

	/**
	 * These booth codes select the ad slots to request and are used to create the two ad views.
	 */
	private String getBoothCodeLeft() {
		return "MP029";
	}

	private String getBoothCodeRight(){
		return "MP030";
	}

	private HealthHomeAdRequests adRequests;
	NewPedometer.OnStepListener stepListener = new NewPedometer.OnStepListener() {
		@Override
		public void onStep(int steps, float mets, float calories, long duration, float speed) {
			// Posts the new step total as message 102, so the count and the animation are updated
			// in handleMessage.
			handler.obtainMessage(102, steps).sendToTarget();
		}
	};
	/**
	 * Starts true so that no exposure is reported before the first pair of network answers.
	 */
	private boolean exposurePending=true;

}
