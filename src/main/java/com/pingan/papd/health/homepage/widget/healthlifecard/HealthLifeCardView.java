/*
 * A home-page card view that fetches an operational model through an Rx chain and shows its title,
 * subtitle, balance, icon and picture, or hides itself when there is nothing to show. Each fetch
 * result is posted to a NoLeakHandler, which calls back into handleMessage here; that method
 * either renders through showCard or hides the view. Clicking the card opens the model's jump URL
 * and reports both an analytics event and a manual event. Exposure is buffered when the host
 * signals visibility, at most once per loaded card. The pageInfo passed to updateTitle supplies
 * the code and user id for click and exposure events, with a fixed code used when it is absent.
 */
package com.pingan.papd.health.homepage.widget.healthlifecard;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.androidtools.ExTextUtils;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.model.OperationalModel;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;
import com.pingan.papd.health.repository.PeppaOperApiService;
import com.pingan.papd.utils.EventUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class HealthLifeCardView extends RelativeLayout implements NoLeakHandler.HandlerCallback, HealthBaseWidgetInterface, HealthWidgetTitleInterface, EventUtils.EventUtilCallBack {
    /**
     * Handler message codes: msgLoad carries the model in msg.obj, while msgEmpty and msgError
     * carry nothing and both hide the card.
     */
    private final int msgLoad = 1;
    private final int msgEmpty = 2;
    private final int msgError = 3;

    RelativeLayout lifeLayout;
    private TextView restNum;
    ImageView titleIcon;
    TextView contentTitle;
    TextView contentSubTitle;
    ImageView contentImage;

    /**
     * Built with this view as the callback, so every message it receives ends up in handleMessage.
     */
    NoLeakHandler handler;
    /**
     * Stays null until updateTitle is called, and it is read only when a click or an exposure is
     * reported.
     */
    private RCMainPageInfo pageInfo;

    // Ensures the floor exposure event is reported only once per loaded card
    private boolean exposed = false;

    public HealthLifeCardView(Context context) {
        this(context, null);
    }

    public HealthLifeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthLifeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is attached to this view, and the findViewById calls below need every id to
        // be present, or they throw a NullPointerException.
        LayoutInflater.from(getContext()).inflate(R.layout.health_home_health_life_card_view, this, true);
        lifeLayout = (RelativeLayout) findViewById(R.id.health_life_layout_id);
        restNum = (TextView) lifeLayout.findViewById(R.id.tv_rest_num);
        titleIcon = (ImageView) lifeLayout.findViewById(R.id.health_life_title_icon_id);
        contentTitle = (TextView) lifeLayout.findViewById(R.id.health_life_content_title_id);
        contentSubTitle = (TextView) lifeLayout.findViewById(R.id.health_life_content_sub_title_id);
        contentImage = (ImageView) lifeLayout.findViewById(R.id.health_life_content_image_id);
        // Created last, and startLoading needs it because both fetch callbacks post through it.
        handler = new NoLeakHandler(this);
    }

    @Override
    public void startLoading(boolean isRefresh) {
        // A refresh skips the fetch, so the card keeps whatever the earlier load showed.
        if (isRefresh) {
            return;
        }

        PeppaOperApiService.fetchOperationalModel()
                .compose(RxApiResponseHelper.handleResponse(getContext()))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(new Consumer<OperationalModel>() {
                    @Override
                    public void accept(OperationalModel model) throws Exception {
                        // A null model goes down the same hiding path as a failed request.
                        if (model == null) {
                            handler.sendEmptyMessage(msgEmpty);
                        } else {
                            // The model travels in msg.obj and is cast back to OperationalModel in
                            // handleMessage.
                            handler.obtainMessage(msgLoad, model).sendToTarget();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handler.sendEmptyMessage(msgError);
                    }
                });
    }

    private void showCard(final OperationalModel model) {
        // The card stays hidden unless isPopup is true, content exists and balance is above zero;
        // for example, a balance of 0 hides it.
        if (model == null || !model.isPopup || model.content == null || model.content.balance <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        HashMap<String, Object> map = new HashMap<>();
        map.put("source", "healthMain");
        // The show event fires on every render, not once per view.
        EventHelper.onEvent(getContext(), "pajk_healthy_revolve_healthylife_show", "健康生活通曝光", map);

        contentTitle.setText(TextUtils.isEmpty(model.content.title) ? "" : model.content.title);
        contentSubTitle.setText(TextUtils.isEmpty(model.content.titleSuffix) ? "" : model.content.titleSuffix);

        // The balance is divided by 100f before formatting, so 1250 reaches the format resource as
        // 12.5.
        String rest = String.format(getContext().getString(R.string.health_life_card_yuan), model.content.balance / 100f);
        restNum.setText(rest);

        //icon
        int titleIconWidth = getResources().getDimensionPixelOffset(R.dimen.health_life_title_icon_width);
        int titleIconHeight = getResources().getDimensionPixelOffset(R.dimen.health_life_title_icon_height);
        // The size suffix is built from pixel dimensions as width x height, for example "48x48"
        // for a 48-pixel square icon.
        String iconUrlThumb = ImageUtils.getThumbnailFullPath(model.content.icon, titleIconWidth + "x" + titleIconHeight);
        // The icon uses a transparent placeholder, while the content picture below uses the
        // default square drawable.
        ImageLoaderUtil.loadImage(getContext(), titleIcon, iconUrlThumb, R.color.transparent);

        //imageview
        int imageWidth = getResources().getDimensionPixelOffset(R.dimen.health_life_content_image_width);
        int imageHeight = getResources().getDimensionPixelOffset(R.dimen.health_life_content_image_height);
        String imageUrlThumb = ImageUtils.getThumbnailFullPath(model.content.picture, imageWidth + "x" + imageHeight);
        ImageLoaderUtil.loadImage(getContext(), contentImage, imageUrlThumb, R.drawable.default_square_img);

        //jumpUrl
        lifeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the jump URL is empty, a click does nothing and no events are sent.
                if (!ExTextUtils.isEmpty(model.content.jumpUrl)) {
                    SchemeUtil.openScheme(getContext(), null, model.content.jumpUrl);
                    // This map is reused: EventHelper gets title and source, then code and
                    // specificUserId are added, so the manual event carries all four keys.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("title", TextUtils.isEmpty(model.content.title) ? "" : model.content.title);
                    map.put("source", "healthMain");
                    EventHelper.onEvent(getContext(), "pajk_healthy_revolve_healthylife_click", "健康生活通点击", map);

                    if(pageInfo != null) {
                        // An empty adCode falls back to "MP132", the same default used when
                        // pageInfo is null.
                        map.put("code", TextUtils.isEmpty(pageInfo.adCode) ? "MP132" : pageInfo.adCode);
                        map.put("specificUserId", pageInfo.specificUserId);
                    } else {
                        map.put("code", "MP132");
                    }
                    ManualEventInfo manualEventInfo = new ManualEventInfo.Builder()
                            .setEventName("pajk_healthy_revolve_healthylife_click")
                            .setTime(System.currentTimeMillis())
                            .putAllParams(map)
                            .setSpmPrefix("app.hthmain.healthylife.1")
                            .build();
                    ManualEventHelper.uploadManualEvent(getContext(), manualEventInfo);

                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case msgLoad:
                showCard((OperationalModel) msg.obj);

                // Resetting after each load lets the next onViewVisible report exposure for the
                // newly loaded card.
                exposed = false;
                break;
            case msgEmpty:
            case msgError:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setBoothData(List<RCBooth> rcBoothList, boolean isRefresh) {

    }

    @Override
    public void setVisibility(int visibility) {
        // lifeLayout is null until initViews runs, so this check covers calls made before that
        // point; after that the inner layout's visibility follows this view's.
        if (lifeLayout != null) {
            lifeLayout.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment and is undone in onDetachedFromWindow.
        EventUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventUtils.unregister(this);
    }

    @Override
    public void onViewVisible() {
        // exposed starts as false, so a visible callback that arrives before any load also reports
        // exposure, with whatever pageInfo is set.
        if (!exposed) {
            exposed = true;
            HashMap<String, Object> map = new HashMap<>();
            if(pageInfo != null) {
                map.put("code", TextUtils.isEmpty(pageInfo.adCode) ? "MP132" : pageInfo.adCode);
                map.put("specificUserId", pageInfo.specificUserId);
            } else {
                map.put("code", "MP132");
            }
            // The exposure is buffered rather than sent right away, and it uses the same spm
            // prefix as the click event.
            BufferEventManager.getInstance().addEvent("pajk_healthy_revolve_healthylife_floor_exposure", "", map, "app.hthmain.healthylife.1");
        }
    }

    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        // The card is not redrawn here; the new value only affects the codes sent with later
        // clicks and exposures.
        this.pageInfo = pageInfo;
    }

    @Override
    public boolean isPartialVisibleAllowed() {
        return true;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
