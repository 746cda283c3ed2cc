/*
 * Feeds a two-column staggered RecyclerView with recommendation cards of seven content types, plus
 * a trailing footer row. setDataList filters incoming items through
 * checkHeadLineFallsInfoDataValid and replaces or extends mRecommendList. It appends a footer
 * sentinel while that list is under 200 entries. getItemViewType maps each item's type string to a
 * view-type key, and onCreateViewHolder inflates the matching holder and sizes it from the
 * precomputed column width. onBindViewHolder first wires click and exposure tracking, then fills
 * the card through a per-holder bind method, using setText to hide empty fields and loadImage or
 * loadRoundImage to request density-scaled thumbnails.
 */
package com.pingan.papd.health.homepage.widget.watetfall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.transformation.MultiTransformations;
import com.pingan.papd.health.homepage.widget.healthmallnewusertask.TagTextViewV2;
import com.pingan.papd.health.homepage.widget.healthmallnewusertask.TagTvModelV2;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the display metrics, the column width and the item list; RecyclerView calls every override
 * here from the UI thread.
 */
public class WaterFallAdapter extends RecyclerView.Adapter {

    /**
     * Log tag shared by all debug output in this adapter.
     */
    private static final String TAG = "HomeBottomWaterFallFlowView";

    /**
     * Event key prefixes, one per card type; getSpmKeyFromType appends the 1-based position, so a
     * GDS card at position 0 reports SPM_GDS followed by "1".
     */
    private static final String SPM_GDS = "app.hthmain.guess_you_like-spu.";
    private static final String SPM_HL = "app.hthmain.guess_you_like-news.";
    private static final String SPM_VIDEO = "app.hthmain.guess_you_like-video.";
    private static final String SPM_LIVE = "app.hthmain.guess_you_like-live.";
    private static final String SPM_DRCASE = "app.hthmain.guess_you_like-case.";
    private static final String SPM_AD = "app.hthmain.guess_you_like-ad.";
    private static final String SPM_PACK = "app.hthmain.guess_you_like-spu_together.";

    /**
     * View-type keys returned by getItemViewType and switched on in onCreateViewHolder; an unknown
     * type yields 0, which matches none of them and falls to the default holder.
     */
    private static final int KEY_GDS = 0x01;
    private static final int KEY_HL = 0x02;
    private static final int KEY_LIVE = 0x03;
    private static final int KEY_DRCASE = 0x04;
    private static final int KEY_AD = 0x05;
    private static final int KEY_VIDEO = 0x06;
    private static final int KEY_PACK = 0x07;
    private static final int KEY_FOOTER = 0x10;

    /**
     * First-tag values that onBindGDSHolder recognises; each gets its own badge style, and any
     * other first tag gets no badge.
     */
    private static final String TAG_XSQG = "限时抢购";
    private static final String TAG_PG = "拼购";
    private static final String TAG_HT = "海淘";

    /**
     * First-tag values that the HL and VIDEO binders recognise for their badge.
     */
    private static final String YC_TYPE = "原创";
    private static final String DJ_TYPE = "独家";

    /**
     * Values of the item's type field; every comparison against them ignores case.
     */
    private static final String TYPE_GDS = "GDS";
    private static final String TYPE_HL = "HL";
    private static final String TYPE_LIVE = "LIVE";
    private static final String TYPE_DRCASE = "DRCASE";
    private static final String TYPE_VIDEO = "VIDEO";
    private static final String TYPE_AD = "AD";
    private static final String TYPE_PACK = "PACK";
    /**
     * getFooterModel builds a sentinel item with this type, and setDataList keeps it as the last
     * row.
     */
    private static final String TYPE_FOOTER = "FOOTER";

    private Context ctx;
    private LayoutInflater layoutInflater;
    /**
     * Captured once in the constructor; density converts dp to px for sizes, corner radii and
     * thumbnail requests.
     */
    private float density;
    private int widthPixels;
    private int heightPixels;

    /**
     * Backing list for the adapter; setDataList keeps the footer sentinel, when present, as the
     * last element.
     */
    private ArrayList<Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo> mRecommendList = new ArrayList<>();

    /**
     * Pixel width of one column card, computed once in the constructor and reused by every holder
     * size below.
     */
    private int mItemW = 0; //每个item的宽度

    public WaterFallAdapter(Context context) {
        this.ctx = context;
        this.density = ctx.getResources().getDisplayMetrics().density;
        this.widthPixels = ctx.getResources().getDisplayMetrics().widthPixels;
        this.heightPixels = ctx.getResources().getDisplayMetrics().heightPixels;
        layoutInflater = LayoutInflater.from(ctx);
        // Two columns share the screen width minus an 11dp margin on each side and a 4dp gap
        // between them; at 1080px and density 3 this gives (1080 - 66 - 12) / 2 = 501px.
        mItemW = (int) ((widthPixels - 11 * 2 * density - 4 * density) / 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PajkLogger.d(TAG, "onCreateViewHolder type:" + viewType);
        RecyclerView.ViewHolder viewHolder = null;

        // Card sizes are set here, once per new holder, as ratios of mItemW so they scale with
        // screen width; the bind methods only fill in content.
        switch (viewType) {
            case KEY_GDS:
                WaterFallGDSHolder holder = new WaterFallGDSHolder(inflateXml(R.layout.water_fall_rv_gds_item, parent));
                // Goods cards are 3dp wider than the column and get a square top image; with
                // mItemW 501 at density 3 the card is 510px wide and the image is 501px tall.
                holder.itemView.getLayoutParams().width = (int) (mItemW + 3 * density);
                holder.ivTop.getLayoutParams().height = mItemW;
                viewHolder = holder;
                break;
            case KEY_HL:
                WaterFallHLHolder waterFallHLHolder = new WaterFallHLHolder(inflateXml(R.layout.water_fall_rv_hl_item, parent));
                // Square top image, matching the 180x180dp thumbnail requested in onBindHLHolder.
                waterFallHLHolder.ivTop.getLayoutParams().height = mItemW;
                viewHolder = waterFallHLHolder;
                break;
            case KEY_LIVE:
                WaterFallLIVEHolder waterFallLIVEHolder = new WaterFallLIVEHolder(inflateXml(R.layout.water_fall_rv_live_item, parent));
                // Live cards use a 180:280 width-to-height ratio in integer math: 501 * 280 / 180
                // = 779px.
                waterFallLIVEHolder.itemView.getLayoutParams().height = mItemW * 280 / 180;
                viewHolder = waterFallLIVEHolder;
                break;
            case KEY_DRCASE:
                viewHolder = new WaterFallDRCASEHolder(inflateXml(R.layout.water_fall_rv_drcase_item, parent));
                break;
            case KEY_VIDEO:
                WaterFallVIDEOHolder waterFallVIDEOHolder = new WaterFallVIDEOHolder(inflateXml(R.layout.water_fall_rv_video_item, parent));
                // Video covers use 180:101, so 501 * 101 / 180 = 281px after integer truncation.
                waterFallVIDEOHolder.ivTop.getLayoutParams().height = mItemW * 101 / 180;
                viewHolder = waterFallVIDEOHolder;
                break;
            case KEY_AD:
                // The ad card's root is an AdsImageView from the ad module rather than an inflated
                // layout; the holder inflates its content view separately, and onBindADHolder
                // hands it over.
                viewHolder = new WaterFallADHolder(ctx, ADUtils.getImageView(ctx, "MP031"));
                break;
            case KEY_PACK:
                WaterFallPackHolder waterFallPackHolder = new WaterFallPackHolder(inflateXml(R.layout.water_fall_rv_pack_item, parent));
                // The pack bottom area is the column width minus 24dp, e.g. 501 - 72 = 429px.
                waterFallPackHolder.llBottom.getLayoutParams().height = (int) (mItemW - density * 24);
                viewHolder = waterFallPackHolder;
                break;
            case KEY_FOOTER:
                WaterFallFooterHolder waterFallFooterHolder = new WaterFallFooterHolder(inflateXml(R.layout.water_fall_rv_footer_item, parent));
                // The footer spans both columns (see handleLayoutIfStaggeredGridLayout), so it
                // takes the full width minus the two 11dp margins, e.g. 1080 - 66 = 1014px.
                waterFallFooterHolder.llFooter.getLayoutParams().width = (int) (widthPixels - 11 * 2 * density);
                viewHolder = waterFallFooterHolder;
                break;
            default:
                // Key 0 and any other unmatched key get a bare TextView, so every key produces a
                // non-null holder.
                TextView textView = new TextView(ctx);
                viewHolder = new WaterFallDefaultHolder(textView);
                break;
        }

        return viewHolder;
    }

    /**
     * Inflates against the parent so the root gets the right layout params, but does not attach,
     * because RecyclerView attaches holder views itself.
     */
    private View inflateXml(int res, ViewGroup parent) {
        return layoutInflater.inflate(res, parent, false);
    }


    /**
     * item 点击事件上报
     */
    private void itemClickEvent(RecyclerView.ViewHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info, int position) {
        if (holder == null) return;
        if (info == null) return;
        // The jump URL, event key and params are computed now, at bind time, and captured by the
        // listener; a click therefore reports the item bound most recently to this holder.
        final String jumpUrl = getJumpUrlFromType(info);
        final String spmKey = getSpmKeyFromType(info, position);
        final HashMap<String, Object> kv = getSpmParamsFromType(info);
        final boolean isAD = isADType(info);
        // The listener is replaced on every bind because holders are recycled across items of the
        // same view type.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnClickListener(v -> {

            // getJumpUrlFromType returns an empty string for AD, FOOTER and unknown types and for
            // items without url, and that value is passed on as is.
            SchemeUtil.handleScheme(null, ctx, jumpUrl);

            // Ad cards also report the click to the ad view itself and run its base click
            // handling, in addition to the generic event below.
            if (isAD) {
                ((AdsImageView) holder.itemView).imageClickEvent();
                ((AdsImageView) holder.itemView).baseClick();
            }
            // The click event uses the same key and params as the exposure event, but it is
            // uploaded directly instead of being buffered.
            ManualEventInfo eventInfo = new ManualEventInfo.Builder().setEventName(null)
                    .setTime(System.currentTimeMillis())
                    .putAllParams(kv)
                    .setSpmPrefix(spmKey).build();

            ManualEventHelper.uploadManualEvent(ctx, eventInfo);
            PajkLogger.d(TAG, "eventKey:" + spmKey + " ,kv:" + kv.toString());
        });
    }

    /**
     * item 曝光事件上报
     */
    private void itemShowEvent(RecyclerView.ViewHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info, int position) {

        String spmKey = getSpmKeyFromType(info, position);
        final HashMap<String, Object> kv = getSpmParamsFromType(info);

        // FOOTER and unknown types produce an empty key, so no exposure callback is registered for
        // them.
        if (TextUtils.isEmpty(spmKey)) return;

        final boolean isAD = isADType(info);

        // AutoExposureUtil calls this back when the view is exposed. The ad impression is
        // forwarded on every call, while the generic exposure event is sent once per item.
        AutoExposureUtil.registerExposure(holder.itemView, () -> {
            if (isAD) {
                ((AdsImageView) holder.itemView).imageShowEvent();
            }

            // isShow lives on the item model, not on the holder, so an item that is scrolled away
            // and back, or rebound to another holder, is reported once; loading fresh model
            // objects through setDataList starts over.
            if (info.isShow) return;

            info.isShow = true;
            // Exposure goes through the buffered event manager, while clicks use the direct
            // upload.
            BufferEventManager.getInstance().addEvent(null, null, kv, spmKey);
            PajkLogger.d(TAG, "eventKey:" + spmKey + " ,kv:" + kv.toString());
        }, true, true);
    }

    private String getSpmKeyFromType(Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info, int position) {

        // Null info, FOOTER and unknown types all return "", which itemShowEvent treats as "do not
        // track".
        String spmKey = "";
        if (info != null) {
            if (TYPE_GDS.equalsIgnoreCase(info.type)) {
                spmKey = SPM_GDS + (position + 1);
            } else if (TYPE_HL.equalsIgnoreCase(info.type)) {
                spmKey = SPM_HL + (position + 1);
            } else if (TYPE_VIDEO.equalsIgnoreCase(info.type)) {
                spmKey = SPM_VIDEO + (position + 1);
            } else if (TYPE_LIVE.equalsIgnoreCase(info.type)) {
                spmKey = SPM_LIVE + (position + 1);
            } else if (TYPE_DRCASE.equalsIgnoreCase(info.type)) {
                spmKey = SPM_DRCASE + (position + 1);
            } else if (TYPE_AD.equalsIgnoreCase(info.type)) {
                spmKey = SPM_AD + (position + 1);
            } else if (TYPE_PACK.equalsIgnoreCase(info.type)) {
                spmKey = SPM_PACK + (position + 1);
            }
        }
        return spmKey;
    }

    private boolean isADType(Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        if (info != null) {
            return TYPE_AD.equalsIgnoreCase(info.type);
        }
        return false;
    }

    private String getJumpUrlFromType(Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        // AD items, unknown types and items with an empty url all yield "".
        String jumpUrl = "";
        if (info != null) {

            if (!TextUtils.isEmpty(info.url)) {
                if (TYPE_GDS.equalsIgnoreCase(info.type)) {
                    // GDS appends the source parameter text straight onto the url; HL and VIDEO
                    // replace a placeholder segment, and DRCASE replaces two placeholder tokens.
                    jumpUrl = info.url + "page_source=healthmain";
                } else if (TYPE_HL.equalsIgnoreCase(info.type)) {
                    jumpUrl = info.url.replace("0__0__0__0__0", "pajk__app_health_home__hl_section__pajk__headlineMain");
                } else if (TYPE_VIDEO.equalsIgnoreCase(info.type)) {
                    jumpUrl = info.url.replace("0__0__0__0__0", "pajk__app_health_home__hl_section__pajk__headlineMain");
                } else if (TYPE_LIVE.equalsIgnoreCase(info.type)) {
                    jumpUrl = info.url;
                } else if (TYPE_DRCASE.equalsIgnoreCase(info.type)) {
                    jumpUrl = info.url.replace("_positionid_", "30397").replace("_sourcepage_", "hthmain_sickcase");
                } else if (TYPE_PACK.equalsIgnoreCase(info.type)) {
                    jumpUrl = info.url;
                }
            }
        }
        return jumpUrl;
    }

    private HashMap<String, Object> getSpmParamsFromType(Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        // The type-specific id fields go in first, then every spmContent entry (which can
        // overwrite them), and "code" last, so "code" always ends as MP134. For an HL item the map
        // starts as news_id = id, id = strategy, ContentType = 1; PACK and FOOTER get only
        // spmContent and code.
        HashMap<String, Object> kv = new HashMap<>();
        if (info != null) {
            if (TYPE_GDS.equalsIgnoreCase(info.type)) {
                kv.put("spuid", info.id);
                kv.put("id", info.strategy);
            } else if (TYPE_HL.equalsIgnoreCase(info.type)) {
                kv.put("news_id", info.id);
                kv.put("id", info.strategy);
                kv.put("ContentType", 1);
            } else if (TYPE_VIDEO.equalsIgnoreCase(info.type)) {
                kv.put("news_id", info.id);
                kv.put("id", info.strategy);
                kv.put("ContentType", 5);
            } else if (TYPE_LIVE.equalsIgnoreCase(info.type)) {
                kv.put("id", info.strategy);
            } else if (TYPE_DRCASE.equalsIgnoreCase(info.type)) {
                kv.put("id", info.strategy);
            } else if (TYPE_AD.equalsIgnoreCase(info.type)) {
                kv.put("id", info.strategy);
            }

            if (info.spmContent != null) {
                // The copy uses raw types; a failure part-way is swallowed, and entries copied
                // before it stay in the map.
                try {
                    HashMap hashMap = info.spmContent;
                    if (hashMap != null) {
                        Set entrySet = hashMap.entrySet();
                        for (Object entry : entrySet) {
                            if (entry instanceof Map.Entry) {
                                kv.put(((Map.Entry) entry).getKey().toString(), ((Map.Entry) entry).getValue());
                            }
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
            kv.put("code", "MP134");
        }
        return kv;
    }


    private void onBindHLHolder(WaterFallHLHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        if (holder == null) return;
        if (info == null) return;
        // The top image is requested as a 180x180dp thumbnail, matching the square height set in
        // onCreateViewHolder.
        loadImage(holder.ivTop, info.pic, 180, 180, false);
        setText(holder.tvTitle, info.title);
        // Avatars are 17dp thumbnails with a circle crop.
        loadImage(holder.ivAvatar, info.authorAvatar, 17, 17, true);
        setText(holder.tvName, info.authorName);
        setText(holder.tvNum, info.responseNum);

        // Only the first tag decides the badge; any value other than YC_TYPE or DJ_TYPE leaves the
        // badge hidden.
        ArrayList<TagTvModelV2> mTvList = new ArrayList<>();
        if (info.tagList != null && info.tagList.length > 0) {
            String type = info.tagList[0];
            if (YC_TYPE.equalsIgnoreCase(type)) {
                mTvList.add(TagTvModelV2.create(ctx, type).setCornerRadius(3).setGradientColors(new int[]{0xFFFFA848, 0xFFFF7000}).setTextColor(0xFFFFFFFF).setPadding(8).setFakeBold(true));
            } else if (DJ_TYPE.equalsIgnoreCase(type)) {
                mTvList.add(TagTvModelV2.create(ctx, type).setCornerRadius(3).setGradientColors(new int[]{0xFFFFE3CF, 0xFFEEB079}).setTextColor(0xFF333333).setPadding(8).setFakeBold(true));
            }
        }

        // Visibility is set on both paths because a recycled holder may still show a badge from
        // its previous item.
        if (mTvList.size() > 0) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setData(mTvList);
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }
    }

    private void onBindGDSHolder(WaterFallGDSHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        if (holder == null) return;
        if (info == null) return;

        loadImage(holder.ivTop, info.pic, 180, 180, false);

        // The title row is a single TagTextViewV2 whose segments are the optional badge followed
        // by the title text, so the badge renders inline before the title.
        ArrayList<TagTvModelV2> mTvList = new ArrayList<>();
        if (info.tagList != null && info.tagList.length > 0) {
            String type = info.tagList[0];
            if (TAG_PG.equalsIgnoreCase(type)) {
                mTvList.add(TagTvModelV2.create(ctx, type).setCornerRadius(12).setBackgroundColor(0xFFE53935).setTextColor(0xFFFFFFFF).setTextSize(11.0F).setPadding(8).setFakeBold(true));
            } else if (TAG_HT.equalsIgnoreCase(type)) {
                mTvList.add(TagTvModelV2.create(ctx, type).setCornerRadius(12).setGradientColors(new int[]{0xFF751EFF, 0xFFA669FF}).setTextColor(0xFFFFFFFF).setTextSize(10.0F).setPadding(8).setFakeBold(true));
            } else if (TAG_XSQG.equalsIgnoreCase(type)) {
                mTvList.add(TagTvModelV2.create(ctx, type).setCornerRadius(12).setGradientColors(new int[]{0xFFFF4700, 0xFFFF6F00}).setTextColor(0xFFFFFFFF).setTextSize(10.0F).setPadding(8).setFakeBold(true));
            }
        }
        if (!TextUtils.isEmpty(info.title)) {
            mTvList.add(TagTvModelV2.create(ctx, info.title).setTextColor(0xFF333333));
        }

        // When there is neither a badge nor a title, the whole title view is hidden.
        if (mTvList.size() > 0) {
            holder.tvTitle.setData(mTvList);
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }

        setText(holder.tvSubTitle, info.subTitle);
        setText(holder.tvSale, info.sales);
        setCashAndGoldText(holder.tvPricePrefix, holder.tvPrice, info);

        // Only indexes 0 and 1 of subTagList are examined and empty strings are skipped, so at
        // most two chips appear; ["", "A", "B"] yields just "A".
        ArrayList<TagTvModelV2> subTagList = new ArrayList<>();
        if (info.subTagList != null && info.subTagList.length > 0) {

            for (int i = 0; i < 2; i++) {
                if (i < info.subTagList.length) {
                    String s = info.subTagList[i];
                    if (TextUtils.isEmpty(s)) continue;
                    subTagList.add(TagTvModelV2.create(ctx, s).setCornerRadius(4).setBackgroundColor(0xFFFEF1EB).setTextColor(0xFFFF6622));
                }
            }

        }

        if (subTagList.size() > 0) {
            holder.tvTag.setData(subTagList);
            holder.tvTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }
    }

    /**
     * Prints cash and gold in one view: each field is divided by 100 with two-decimal half-up
     * rounding, and whole values drop their decimals. Cash 1990 with gold 500 gives "19.9+5金", and
     * cash 2000 alone gives "20". The prefix view is shown only when cash is positive.
     */
    private void setCashAndGoldText(TextView cashTv, TextView tv, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        if (info == null) {
            if (tv != null) {
                tv.setVisibility(View.GONE);
            }
            if (cashTv != null) {
                cashTv.setVisibility(View.GONE);
            }
            return;
        }

        // With no price view there is nothing to fill, so only the prefix view is hidden.
        if (tv == null) {
            if (cashTv != null) {
                cashTv.setVisibility(View.GONE);
            }
            return;
        }

        // Any exception during formatting hides both views, so a partial price is not shown.
        try {
            double money = 0;
            double gold = 0;
            String text = "";
            if (info.cash > 0) {
                cashTv.setVisibility(View.VISIBLE);
                // 币值
                money = (new BigDecimal(Double.toString(info.cash)).divide(
                        new BigDecimal(Double.toString(100)), 2, BigDecimal.ROUND_HALF_UP)).doubleValue();
                // 小数值判断
                if (Math.ceil(money) - money == 0) {
                    text = text + String.valueOf((long) money);
                } else {
                    String s = String.valueOf(money);
                    text = text + s;
                }
            } else {
                cashTv.setVisibility(View.GONE);
            }

            if (info.gold > 0) {
                // 金币值
                gold = (new BigDecimal(Double.toString(info.gold)).divide(new BigDecimal(Double.toString(100)), 2,
                        BigDecimal.ROUND_HALF_UP)).doubleValue();
                // 判断小数值
                if (Math.ceil(gold) - gold == 0) {
                    // "+" separates the gold part only when a cash part has already been written;
                    // gold alone prints as "5金".
                    if (!TextUtils.isEmpty(text)){
                        text = text + "+";
                    }
                    text = text + String.valueOf((long) gold) + "金";
                } else {
                    String s = String.valueOf(gold);
                    if (!TextUtils.isEmpty(text)){
                        text = text + "+";
                    }
                    text = text + s + "金";
                }
            }
            // An item with neither cash nor gold sets empty text here without changing the price
            // view's visibility.
            tv.setText(text);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (tv != null) {
                tv.setVisibility(View.GONE);
            }
            if (cashTv != null) {
                cashTv.setVisibility(View.GONE);
            }
        }
    }


    private void onBindLIVEHolder(WaterFallLIVEHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        if (holder == null) return;
        if (info == null) return;
        // The cover thumbnail is 180x280dp, the same ratio as the card height set in
        // onCreateViewHolder.
        loadImage(holder.ivBg, info.pic, 180, 280, false);
        ArrayList<TagTvModelV2> mTvList = new ArrayList<>();
        // The live badge is rebuilt on every bind and does not depend on item data.
        mTvList.add(TagTvModelV2.create(ctx, "･直播中").setCornerRadius(4).setBackgroundColor(0xFFFF6F00).setTextColor(0xFFFFFFFF).setTextSize(12.0F));
        holder.tvTag.setData(mTvList);

        setText(holder.tvTitle, info.title);
        loadImage(holder.ivAvatar, info.authorAvatar, 17, 17, true);
        setText(holder.tvName, info.authorName);
        setText(holder.tvNum, String.valueOf(info.responseNum));
    }

    private void onBindDRCASEHolder(WaterFallDRCASEHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        if (holder == null) return;
        if (info == null) return;

        setText(holder.tvTitle, info.title);
        setText(holder.tvName, info.authorName);
        loadImage(holder.ivAvatar, info.authorAvatar, 40, 40, true);

        // When fallsExt is null both views receive null, and setText hides them.
        setText(holder.tvDepartment, info.fallsExt == null ? null : info.fallsExt.caseDeptName);
        setText(holder.tvDoctorTitle, info.fallsExt == null ? null : info.fallsExt.caseDoctorTitle);
    }


    private void onBindVIDEOHolder(WaterFallVIDEOHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info) {
        if (holder == null) return;
        if (info == null) return;
        // The cover is requested at 180x100dp, close to the 180:101 height set on the view.
        loadImage(holder.ivTop, info.pic, 180, 100, false);
        setText(holder.tvTitle, info.title);
        loadImage(holder.ivAvatar, info.authorAvatar, 17, 17, true);
        setText(holder.tvName, info.authorName);
        setText(holder.tvNum, info.responseNum);

        // Duration in seconds is shown as minutes:seconds with the seconds zero-padded; 125 gives
        // "2:05", and minutes are neither padded nor capped, so 3725 gives "62:05".
        if (info.duration > 0) {
            long m = info.duration / 60;
            long s = info.duration - m * 60;
            String second = s + "";
            if (s < 10) {
                second = "0" + second;
            }
            setText(holder.tvDuration, String.format("%s:%s", m, second));
        } else {
            // A non-positive duration hides the label; a positive one is shown again by setText on
            // a later bind.
            holder.tvDuration.setVisibility(View.GONE);
        }

        ArrayList<TagTvModelV2> mTvList = new ArrayList<>();
        if (info.tagList != null && info.tagList.length > 0) {
            String type = info.tagList[0];
            if (YC_TYPE.equalsIgnoreCase(type)) {
                mTvList.add(TagTvModelV2.create(ctx, type).setCornerRadius(3).setGradientColors(new int[]{0xFFFFA848, 0xFFFF7000}).setTextColor(0xFFFFFFFF).setPadding(8).setFakeBold(true));
            } else if (DJ_TYPE.equalsIgnoreCase(type)) {
                mTvList.add(TagTvModelV2.create(ctx, type).setCornerRadius(3).setGradientColors(new int[]{0xFFFFE3CF, 0xFFEEB079}).setTextColor(0xFF333333).setPadding(8).setFakeBold(true));
            }
        }
        // Badge visibility is reset on both paths for the same recycling reason as in
        // onBindHLHolder.
        if (mTvList.size() > 0) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setData(mTvList);
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }
    }

    private void onBindADHolder(WaterFallADHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info, int index) {
        if (holder == null) return;
        if (info == null) return;
        // An ad without a creative, or whose first material has no url, leaves the holder as it
        // was.
        if (info.creative == null) return;

        final ADNewModel.Api_ADROUTER_Creative creative = info.creative;
        String url = "";
        if (creative.materials != null && creative.materials.size() > 0) {
            ADNewModel.Api_ADROUTER_Material material = creative.materials.get(0);
            if (material != null) {
                url = material.url;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Wraps the single creative in a new container, the form that setADData and updateData
        // take below.
        ADNewModel.Api_ADROUTER_AdMatched adMatched = new ADNewModel.Api_ADROUTER_AdMatched();
        adMatched.creatives = new ArrayList<>();
        adMatched.creatives.add(creative);

        // Writes the item's strategy into the creative's own trace map and switches the ad view to
        // the booth code stored there; a failure is ignored and the previous booth code stays.
        if (creative.adTrace != null) {
            creative.adTrace.put("strategy", info.strategy);
            try {
                String boothCode = String.valueOf(creative.adTrace.get("code"));
                holder.adsImageView.changeBoothCode(boothCode);
            } catch (Exception ex) {
            }
        }

        // The image is requested at 180x270dp, the same ratio as the mItemW * 270 / 180 height
        // given to the ad view below.
        loadImage(holder.iv, url, 180, 270, false);
        // The ad label is shown only when adType equals 1.
        holder.tvTag.setVisibility(creative.adType == 1 ? View.VISIBLE : View.GONE);

        // The first bind of a holder hands over its inflated content view with a height of mItemW
        // * 270 / 180 (751px for 501); later binds of the same holder only swap the data.
        if (holder.adsImageView.getImplView() == null) {
            holder.adsImageView.setADData(adMatched, true, holder.inflateView,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemW * 270 / 180), index);
        } else {
            holder.adsImageView.updateData(adMatched, index);
        }
        // The position is updated on every bind because recycled ad views move between positions.
        holder.adsImageView.setPosition(index);

    }

    private void onBindPackHolder(WaterFallPackHolder holder, Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info, int index) {
        if (holder == null) return;
        if (info == null) return;

        setText(holder.tvTitle, info.title);
        setText(holder.tvSubTitle, info.subTitle);

        // pic holds comma-separated urls. One url fills the large image, and four fill iv1..iv4 at
        // 70dp with 3dp corners; these are the only counts checkHeadLineFallsInfoDataValid lets
        // through for PACK. Any other count would leave the views as they were.
        String pic = info.pic;
        if (!TextUtils.isEmpty(pic)) {
            String[] split = pic.split(",");
            if (split.length == 1) {
                loadRoundImage(holder.iv, split[0], 140, 140, 3);
                holder.iv.setVisibility(View.VISIBLE);
                holder.llOne.setVisibility(View.GONE);
                holder.llTwo.setVisibility(View.GONE);
            } else if (split.length == 4) {
                loadRoundImage(holder.iv1, split[0], 70, 70, 3);
                loadRoundImage(holder.iv2, split[1], 70, 70, 3);
                loadRoundImage(holder.iv3, split[2], 70, 70, 3);
                loadRoundImage(holder.iv4, split[3], 70, 70, 3);
                holder.iv.setVisibility(View.GONE);
                holder.llOne.setVisibility(View.VISIBLE);
                holder.llTwo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // FOOTER and default holders get the tracking hooks but no content binding, since none of
        // the instanceof checks below match them.
        Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info = mRecommendList.get(position);
        if (info == null) return;

        PajkLogger.d(TAG, "onBindViewHolder type:" + info.type);

        // 事件触发
        itemClickEvent(holder, info, position);
        // 事件上报
        itemShowEvent(holder, info, position);

        // Dispatch is by holder class, which onCreateViewHolder chose from getItemViewType; the
        // holder and info.type agree as long as the list is only changed through setDataList.
        if (holder instanceof WaterFallHLHolder) {
            onBindHLHolder((WaterFallHLHolder) holder, info);
        } else if (holder instanceof WaterFallGDSHolder) {
            onBindGDSHolder((WaterFallGDSHolder) holder, info);
        } else if (holder instanceof WaterFallLIVEHolder) {
            onBindLIVEHolder((WaterFallLIVEHolder) holder, info);
        } else if (holder instanceof WaterFallDRCASEHolder) {
            onBindDRCASEHolder((WaterFallDRCASEHolder) holder, info);
        } else if (holder instanceof WaterFallVIDEOHolder) {
            onBindVIDEOHolder((WaterFallVIDEOHolder) holder, info);
        } else if (holder instanceof WaterFallADHolder) {
            onBindADHolder((WaterFallADHolder) holder, info, position);
        } else if (holder instanceof WaterFallPackHolder) {
            onBindPackHolder((WaterFallPackHolder) holder, info, position);
        }
    }

    /**
     * Always shows a value, zero included, as its decimal string.
     */
    private void setText(TextView tv, long content) {
        setText(tv, String.valueOf(content));
    }

    /**
     * Null or empty text hides the view. Visibility is set on both paths because recycled views
     * carry state from an earlier item.
     */
    private void setText(TextView tv, String content) {
        if (tv == null) return;

        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        }
    }

    // 加载圆角图片，radius 单位为 dp
    private void loadRoundImage(ImageView iv, String url, int width, int height, float radius) {
        if (iv == null) return;

        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The transformation list is cleared before the corner is added, so rounded corners are
        // the only transform; the radius goes from dp to px, e.g. 3dp at density 3 is 9px.
        final MultiTransformations transformations = new MultiTransformations().init(ctx);
        transformations.getTransformations().clear();
        transformations.addRoundedCorners(radius * density);
        requestOptions.placeholder(R.color.ad_default_color);
        // GIFs keep animating, since DISABLE_ANIMATION is set to false; unlike loadImage, no error
        // drawable is set.
        requestOptions.set(GifOptions.DISABLE_ANIMATION, false);
        ArrayList list = transformations.getTransformations();
        if (list != null && list.size() > 0) {
            requestOptions.transform(new MultiTransformation(list));
        }

        // The thumbnail size string is built from float products; 70dp at density 3 gives
        // "210.0x210.0".
        GlideUtil.load(ctx, iv, ImageUtils.getThumbnailFullPath(url, width * density + "x" + height * density), requestOptions);
    }

    /**
     * @param iv       加载图片的imageview
     * @param url      图片url
     * @param width    宽 dp
     * @param height   高 dp
     * @param isCircle 是否圆形展示
     */
    private void loadImage(ImageView iv, String url, int width, int height, boolean isCircle) {
        if (iv == null) return;

        RequestOptions requestOptions;
        // Circle crops keep ARGB_8888 for their transparent corners; other images use RGB_565,
        // which has no alpha and uses half the bitmap memory.
        if (isCircle) {
            requestOptions = RequestOptions.circleCropTransform().format(DecodeFormat.PREFER_ARGB_8888);
        } else {
            requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
        }

        // Placeholder and error share the same colour; the RESOURCE disk cache stores the decoded,
        // transformed result rather than the source data.
        requestOptions.placeholder(R.color.ad_default_color)
                .error(R.color.ad_default_color)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // A 180dp width at density 3 requests "540.0x540.0".
        GlideUtil.load(ctx, iv, ImageUtils.getThumbnailFullPath(url, width * density + "x" + height * density), requestOptions);
    }

    @Override
    public int getItemViewType(int position) {
        // setDataList adds only items that checkHeadLineFallsInfoDataValid kept (non-null, with a
        // type) plus its own footer model.
        Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info = mRecommendList.get(position);
        if (TYPE_DRCASE.equalsIgnoreCase(info.type)) {
            return KEY_DRCASE;
        } else if (TYPE_GDS.equalsIgnoreCase(info.type)) {
            return KEY_GDS;
        } else if (TYPE_HL.equalsIgnoreCase(info.type)) {
            return KEY_HL;
        } else if (TYPE_LIVE.equalsIgnoreCase(info.type)) {
            return KEY_LIVE;
        } else if (TYPE_VIDEO.equalsIgnoreCase(info.type)) {
            return KEY_VIDEO;
        } else if (TYPE_AD.equalsIgnoreCase(info.type)) {
            return KEY_AD;
        } else if (TYPE_PACK.equalsIgnoreCase(info.type)) {
            return KEY_PACK;
        } else if (TYPE_FOOTER.equalsIgnoreCase(info.type)) {
            return KEY_FOOTER;
        }
        // Unknown types map to 0, which onCreateViewHolder turns into the default TextView holder.
        return 0;
    }


    @Override
    public int getItemCount() {
        return mRecommendList.size();
    }

    public void setDataList(Api_HEADLINE_FallsInfo fallsInfo, boolean isAppend) {

        // Null input, or a batch where nothing passes the filter, leaves the list and the view
        // untouched, so a failed reload does not clear the existing cards.
        ArrayList<Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo> fallsList = checkHeadLineFallsInfoDataValid(fallsInfo);
        if (fallsList != null && fallsList.size() > 0) {
            // Replace mode clears first. Append mode removes the old footer so that the new items
            // follow the last real card.
            if (!isAppend) {
                mRecommendList.clear();
                mRecommendList.addAll(fallsList);
            } else {
                removeFooterView();
                mRecommendList.addAll(fallsList);
            }
            // The footer is added only while the list holds fewer than 200 items; at 190 it
            // becomes item 191, while at 200 or more the list ends without a footer.
            if (mRecommendList.size() < 200) {
                mRecommendList.add(getFooterModel());
            }
            // A full refresh, since items may have been removed as well as added.
            notifyDataSetChanged();
        }

        PajkLogger.d(TAG, "size:" + mRecommendList.size());
    }

    public void removeFooterView() {
        // Checks only the last element, so a footer anywhere else stays in place.
        Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo model = mRecommendList.get(mRecommendList.size() - 1);
        if (model != null) {
            if (TYPE_FOOTER.equalsIgnoreCase(model.type)) {
                mRecommendList.remove(model);
            }
        }
    }

    private Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo getFooterModel() {
        // A blank model whose only set field is type; all other fields keep their defaults.
        Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo model = new Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo();
        model.type = TYPE_FOOTER;
        return model;
    }

    public ArrayList<Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo> checkHeadLineFallsInfoDataValid(Api_HEADLINE_FallsInfo fallsInfo) {
        // A null wrapper yields null, the same as an empty or fully rejected list.
        if (fallsInfo != null) {
            return checkHeadLineFallsInfoDataValid(fallsInfo.recommendList);
        }
        return null;
    }

    public ArrayList<Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo> checkHeadLineFallsInfoDataValid(
            ArrayList<Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo> list) {
        // Builds a new list without null items, items with an empty type, and PACK items whose pic
        // is empty or does not split into exactly 1 or 4 parts. When nothing passes, the result is
        // null rather than an empty list. String.split drops trailing empty parts, so "a," counts
        // as one part and "a,b" is rejected.
        if (list != null && list.size() > 0) {
            ArrayList<Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo> blackList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo model = list.get(i);
                if (model == null) continue;

                if (TextUtils.isEmpty(model.type)) continue;

                if (TYPE_PACK.equalsIgnoreCase(model.type)) {
                    if (TextUtils.isEmpty(model.pic)) continue;

                    String[] split = model.pic.split(",");
                    // The empty branch keeps the item: 1 or 4 parts match the layouts in
                    // onBindPackHolder.
                    if (split.length == 1 || split.length == 4) {
                    } else {
                        continue;
                    }
                }
                blackList.add(model);

            }
            if (blackList.size() > 0) {
                return blackList;
            }
        }
        return null;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it skip notifications and
     * the footer handling.
     */
    public ArrayList<Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo> getDataList() {
        return mRecommendList;
    }

    /**
     * 获取列表最后一条有效数据的index
     */
    public int getCurrentListLastItemIndex() {
        // Returns the index field of the last real item, stepping over a trailing footer; an empty
        // list gives 0. The value is the model's own index, not its adapter position.
        if (mRecommendList.size() <= 0) return 0;
        Api_HEADLINE_FallsInfo.Api_HEADLINE_FallsRecommendInfo info = mRecommendList.get(mRecommendList.size() - 1);
        if (TYPE_FOOTER.equalsIgnoreCase(info.type)) {
            info = mRecommendList.get(mRecommendList.size() - 2);
        }
        if (info != null) {
            return info.index;
        }
        return 0;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only StaggeredGridLayoutManager params support full span, so other layout managers skip
        // this step.
        if (isStaggeredGridLayout(holder)) {
            handleLayoutIfStaggeredGridLayout(holder, holder.getLayoutPosition());
        }
    }


    private boolean isStaggeredGridLayout(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        return layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams;
    }

    protected void handleLayoutIfStaggeredGridLayout(RecyclerView.ViewHolder holder, int position) {
        // Only the last row, and only when it is the footer, spans both columns; the type is
        // checked because the list has no footer once it reaches 200 items.
        if (position == getItemCount() - 1
                && getItemViewType(position) == KEY_FOOTER) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)
                    holder.itemView.getLayoutParams();
            p.setFullSpan(true);
        }
    }


    private static class WaterFallFooterHolder extends RecyclerView.ViewHolder {

        /**
         * Set to full width minus margins in onCreateViewHolder.
         */
        public LinearLayout llFooter;

        public WaterFallFooterHolder(View v) {
            super(v);
            llFooter = v.findViewById(R.id.ll_footer);
        }
    }

    private static class WaterFallDefaultHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the bare TextView created for unmatched view types; it is never bound.
         */
        public WaterFallDefaultHolder(View v) {
            super(v);
        }
    }

    private static class WaterFallADHolder extends RecyclerView.ViewHolder {
        public TextView tvTag;
        public ImageView iv;
        private AdsImageView adsImageView;
        private View inflateView;

        public WaterFallADHolder(Context ctx, AdsImageView itemView) {
            super(itemView);
            // The AdsImageView is both the holder's root view and the ad view it binds through.
            adsImageView = itemView;
            adsImageView.setSPMKeyPartA("app");
            adsImageView.setSPMKeyPartB("hthmain");

            // The content layout is inflated with the ad view as parent for layout params but is
            // not attached; onBindADHolder hands it over on the holder's first bind.
            this.inflateView = LayoutInflater.from(ctx).inflate(R.layout.water_fall_rv_ad_item, adsImageView, false);
            this.iv = this.inflateView.findViewById(R.id.iv_ad_item);
            this.tvTag = this.inflateView.findViewById(R.id.tv_tag_ad_item);
        }
    }

    private static class WaterFallVIDEOHolder extends RecyclerView.ViewHolder {
        public ImageView ivTop;
        public TextView tvDuration;
        public TextView tvTitle;
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvNum;
        public TagTextViewV2 tvTag;

        public WaterFallVIDEOHolder(View itemView) {
            super(itemView);
            // Every view is looked up once here; the bind methods only set content and visibility.
            ivTop = (ImageView) itemView.findViewById(R.id.iv_top_video_item);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_duration_video_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_video_item);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar_video_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_video_name);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num_video_name);
            tvTag = (TagTextViewV2) itemView.findViewById(R.id.tv_tag_video_item);
        }
    }

    private static class WaterFallDRCASEHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvDepartment;
        public TextView tvDoctorTitle;
        public TextView tvInterpretation;

        public WaterFallDRCASEHolder(View itemView) {
            super(itemView);
            // Looked up once; onBindDRCASEHolder fills these from the item and from fallsExt.
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_medical_item);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar_medical_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_medical_item);
            tvDepartment = (TextView) itemView.findViewById(R.id.tv_department_medical_item);
            tvDoctorTitle = (TextView) itemView.findViewById(R.id.tv_doctor_title_medical_item);
            tvInterpretation = (TextView) itemView.findViewById(R.id.tv_interpretation_medical_item);
        }
    }

    private static class WaterFallLIVEHolder extends RecyclerView.ViewHolder {
        public ImageView ivBg;
        public TagTextViewV2 tvTag;
        public TextView tvTitle;
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvNum;

        public WaterFallLIVEHolder(View itemView) {
            super(itemView);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg_live_item);
            // tvTag is a TagTextViewV2 that holds the fixed live badge set on every bind.
            tvTag = (TagTextViewV2) itemView.findViewById(R.id.tvTag);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_live_item);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar_live_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_live_item);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num_live_item);
        }
    }

    private static class WaterFallGDSHolder extends RecyclerView.ViewHolder {
        public ImageView ivTop;
        public TagTextViewV2 tvTitle;
        public TextView tvSubTitle;
        public TagTextViewV2 tvTag;
        public TextView tvPrice;
        public TextView tvPricePrefix;
        public TextView tvSale;

        public WaterFallGDSHolder(View itemView) {
            super(itemView);
            ivTop = (ImageView) itemView.findViewById(R.id.iv_top_shopping_item);
            // tvTitle and tvTag are TagTextViewV2 views that render lists of styled segments:
            // badge plus title, and sub-tag chips.
            tvTitle = (TagTextViewV2) itemView.findViewById(R.id.tv_title_shopping_item);
            tvPricePrefix = (TextView) itemView.findViewById(R.id.tv_price_prefix);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_subtitle_shopping_item);
            tvTag = (TagTextViewV2) itemView.findViewById(R.id.tv_tag_shopping_item);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price_shopping_name);
            tvSale = (TextView) itemView.findViewById(R.id.tv_sale_volume_shopping_name);

        }
    }

    private static class WaterFallPackHolder extends RecyclerView.ViewHolder {
        public ImageView iv, iv1, iv2, iv3, iv4;
        public TextView tvTitle;
        public TextView tvSubTitle;
        public LinearLayout llOne;
        public LinearLayout llTwo;
        public LinearLayout llBottom;

        public WaterFallPackHolder(View itemView) {
            super(itemView);
            // iv shows a single picture; iv1..iv4 sit in llOne and llTwo for the four-picture
            // case, and llBottom is sized in onCreateViewHolder.
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_pack_item);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_subtitle_pack_item);
            llOne = itemView.findViewById(R.id.ll_one_pack_item);
            llTwo = itemView.findViewById(R.id.ll_two_pack_item);
            llBottom = itemView.findViewById(R.id.ll_bottom);
            iv = itemView.findViewById(R.id.iv);
            iv1 = itemView.findViewById(R.id.iv1_pack_item);
            iv2 = itemView.findViewById(R.id.iv2_pack_item);
            iv3 = itemView.findViewById(R.id.iv3_pack_item);
            iv4 = itemView.findViewById(R.id.iv4_pack_item);
        }
    }

    private static class WaterFallHLHolder extends RecyclerView.ViewHolder {
        public ImageView ivTop;
        public TextView tvTitle;
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvNum;
        public TagTextViewV2 tvTag;

        public WaterFallHLHolder(View itemView) {
            super(itemView);
            // tvTag renders the YC_TYPE or DJ_TYPE badge chosen in onBindHLHolder.
            ivTop = (ImageView) itemView.findViewById(R.id.iv_top_headline_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_headline_item);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar_headline_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_headline_name);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num_headline_name);
            tvTag = (TagTextViewV2) itemView.findViewById(R.id.tv_tag_headline_item);
        }
    }
}
