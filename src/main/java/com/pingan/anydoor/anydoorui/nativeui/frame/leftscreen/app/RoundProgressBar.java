/*
 * Draws a round download button for one app and starts that app's download when tapped. In state 0
 * it paints a filled circle with the label and the app size. In state 1 it paints a track ring
 * with a progress arc. onMeasure works out the centre, radius, arc bounds and text widths, and
 * onDraw uses them. A tap while idle records a tracking event, asks for storage write permission,
 * checks the download URL, switches to state 1 and hands the AppInfo to the download manager.
 * Showing and hiding scale and fade the view over 300 ms, and the running hide animation is kept
 * in hideAnimator so that a later show can cancel it.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.module.app.AnyDoorDownloadManager;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.LeftScreenBusEvent;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.PermissionUtil;
import com.pingan.anydoor.library.hfutils.RequestResult;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;

/**
 * 自定义圆环下载按钮
 * <p/>
 * 未下载时显示"下载"和应用大小，下载中显示圆环进度
 */

public class RoundProgressBar extends View {
    // 画笔对象
    private Paint paint;
    // 圆环的颜色
    private int ringColor;
    // 按钮及进度的颜色
    private int progressColor;
    // 文字颜色
    private int textColor;
    // 中间文字字体大小
    private float textSize;
    // 中间文字（下载大小字体大小）
    private float smallTextSize;
    // 圆环的宽度
    private float strokeWidth;
    // 最大进度
    private int maxProgress;
    // 当前进度
    private int progress;
    //是否正在执行动画
    private boolean animating = false;
    // 0：未下载，1：下载中
    private int state = 0;
    /**
     * Measured size of the view, taken from the measure specs in onMeasure.
     */
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    /**
     * Circle radius: half the height minus the stroke width, so the stroked ring stays inside the
     * view vertically.
     */
    private int radius;
    /**
     * Square box around the circle, used by drawArc for the progress arc or sector.
     */
    private RectF arcBounds;
    private float labelWidth;
    /**
     * Width of the first label character at the large text size; onDraw uses it as the unit for
     * the vertical text offsets.
     */
    private float firstCharWidth;
    /**
     * Measured only in onMeasure, so a size text set after layout keeps the old width until the
     * next measure pass.
     */
    private int sizeTextWidth;
    private AppInfo appInfo;
    // 0：空心圆弧，1：实心扇形
    private int drawStyle;
    /**
     * Shown below the label in the idle state; setSizeText replaces it with the app's size or with
     * an empty string.
     */
    private String sizeText = "2.2m";
    // 正在执行的隐藏动画
    private ValueAnimator hideAnimator;
    /**
     * Drawn centred in the idle circle; its measured width centres it horizontally.
     */
    private static final String LABEL = "下载";

    /**
     * 构造函数
     */
    public RoundProgressBar(Context context) {
        super(context);
        // Each constructor ends in initView, so paint, colours and sizes are ready before the
        // first measure.
        initView();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // With no resources, nothing below runs, so paint, colours, sizes and the click listener
        // all stay unset.
        if (getContext().getResources() == null) {
            return;
        }
        paint = new Paint();
        // Progress is a percentage, so 100 means a full circle.
        maxProgress = 100;
        drawStyle = 0;
        ringColor = getContext().getResources().getColor(R.color.rym_round_progressbar_color);
        progressColor = getContext().getResources().getColor(R.color.rym_round_progressbar_progresscolor);
        textColor = getContext().getResources().getColor(R.color.rym_round_progressbar_textcolor);
        textSize = getContext().getResources().getDimension(R.dimen.rym_round_progressbar_textsize);
        smallTextSize = getContext().getResources().getDimension(R.dimen.rym_round_progressbar_small_textsize);
        strokeWidth = getContext().getResources().getDimension(R.dimen.rym_round_progressbar_width);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without app data there is nothing to download, so the tap is ignored.
                if(appInfo == null){
                    return;
                }
                // While a download is running the tap does not start another; it only shows the
                // manager's toast.
                if (isLoading()) {
                    AnyDoorDownloadManager.getInstance().showToast();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("TgtAppid", appInfo.appId);
                    map.put("Loc", appInfo.displayIndex);
                    TDManager.setSDKLinkTalkData("下载中心", "下载按钮点击", map);
                    // Both success callbacks below run the same steps: check the URL, switch to
                    // state 1, then start the download.
                    PermissionUtil
                            .checkPermission(PAAnydoorInternal.getInstance().getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    0, null,
                                    new PermissionUtil.ResultSuccessListener() {
                                        @Override
                                        public void success(int requestCode, String[] permission) {
                                            Logger.d("RoundProgressBar", "ResultSuccessListener:requestCode=" + requestCode);
                                            // 判断当前URL地址是否不为空
                                            String url = appInfo.androidUrl;
                                            // A URL that is empty or lacks "http" is rejected; the
                                            // button is hidden at once without animation and reset
                                            // to idle.
                                            if (TextUtils.isEmpty(url) || !url.contains("http")) {
                                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.rym_unInvilid_url), Toast.LENGTH_SHORT).show();
                                                setViewVisibility(INVISIBLE,false);
                                                return;
                                            }
                                            // 设置进度为0
                                            setProgress(0);
                                            AnyDoorDownloadManager.getInstance().startDownload(appInfo);

                                        }

                                    },
                                    new RequestResult(
                                            new PermissionUtil.ResultListener() {
                                                @Override
                                                public void success(int requestCode, String[] permission) {
                                                    Logger.d("RoundProgressBar", "RequestResult:requestCode=" + requestCode);
                                                    // 判断当前URL地址是否不为空
                                                    String url = appInfo.androidUrl;
                                                    if (TextUtils.isEmpty(url) || !url.contains("http")) {
                                                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rym_unInvilid_url), Toast.LENGTH_SHORT).show();
                                                        setViewVisibility(INVISIBLE, false);
                                                        return;
                                                    }
                                                    // 设置进度为0
                                                    setProgress(0);
                                                    AnyDoorDownloadManager.getInstance().startDownload(appInfo);

                                                }

                                                @Override
                                                public void failed(int requestCode, String[] permission) {
                                                    Logger.d("RoundProgressBar", "RequestResult:requestCode=" + requestCode);
                                                    // When permission is refused, the button is hidden
                                                    // and reset just like it is for an invalid URL.
                                                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.rym_please_open_premission), Toast.LENGTH_SHORT).show();
                                                    setViewVisibility(INVISIBLE, false);
                                                }

                                            })
                            );
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // While pressed, a partly transparent white replaces the progress colour;
                // ACTION_UP reloads the resource colour.
                progressColor = 0x77FFFFFF;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                progressColor = getContext().getResources().getColor(R.color.rym_round_progressbar_progresscolor);
                invalidate();
                break;
            }
            default:
                break;
        }
        // Calling super keeps the normal click handling, so the listener from initView still fires
        // on release.
        return super.onTouchEvent(event);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Example: a 120×100 view with a stroke width of 4 gives centerX 60, radius 46 and arc
        // bounds (14, 4, 106, 96).
        centerX = viewWidth / 2;
        radius = (int) ((viewHeight / (float) 2) - strokeWidth);
        //左边 上面 右边 下面
        //下面 减去strokeWidth 是为了最大的时候可以撑满
        arcBounds = new RectF(centerX - radius, strokeWidth, centerX + radius, viewHeight - strokeWidth);
        //画笔的处理
        paint.setTextSize(textSize);
        // Text widths are measured here once per measure pass, so onDraw does not have to measure
        // on every frame.
        labelWidth = paint.measureText(LABEL);
        firstCharWidth = paint.measureText("下");

        paint.setTextSize(smallTextSize);
        // An empty size text is not measured, so sizeTextWidth keeps its previous value.
        if (!TextUtils.isEmpty(sizeText))
            sizeTextWidth = (int) paint.measureText(sizeText);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Idle state: a filled circle in the progress colour, with the label and the size text in
        // the text colour on top.
        if(state == 0){
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true); // 消除锯齿
            canvas.drawCircle(centerX, viewHeight / (float) 2, radius, paint); // 画出小圆圈

            paint.setColor(textColor);
            // 文字
            paint.setTextSize(textSize);
            // The label is centred horizontally; its baseline sits a quarter of a character width
            // below the centre, and the size text sits one full character width below the centre.
            canvas.drawText(LABEL, (viewWidth / (float) 2 - labelWidth / 2), viewHeight / (float) 2 + firstCharWidth / 4, paint);

            //文件大小
            // 画出大小
            paint.setTextSize(smallTextSize);
            canvas.drawText(sizeText, (viewWidth / (float) 2 - sizeTextWidth / 2.0F), viewHeight / (float) 2 + firstCharWidth, paint);
        }

        // Downloading state: a full ring in ringColor, then the progress drawn over it in
        // progressColor.
        if (state == 1) {
            // 画最外层的大圆环
            paint.setColor(ringColor); // 设置圆环的颜色
            paint.setStyle(Paint.Style.STROKE); // 设置空心
            paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
            paint.setAntiAlias(true); // 消除锯齿
            canvas.drawCircle(centerX, viewHeight / (float) 2, radius, paint); // 画出大圆环


            // 画进度圆弧
            paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
            paint.setColor(progressColor);
            switch (drawStyle) {
                case 0:
                    //绘制空心圆弧
                    paint.setStyle(Paint.Style.STROKE);
                    // The arc starts at -90° (12 o'clock) and sweeps clockwise. For example,
                    // progress 25 of 100 gives 360×25/100 = 90°, which ends at 3 o'clock.
                    canvas.drawArc(arcBounds, -90, 360.0F * progress / maxProgress, false, paint); // 根据进度画圆弧
                    break;
                case 1:
                    //绘制实心扇形
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // In sector style, progress 0 draws nothing at all.
                    if (progress != 0)
                        canvas.drawArc(arcBounds, -90, 360.0F * progress / maxProgress, true, paint); // 根据进度画圆弧
                    break;
                default:
                    break;
            }
        }
    }

    public void setSizeText(String appSize) {
        // An empty or null size hides the size text by storing an empty string, which onDraw then
        // draws as nothing.
        if (!TextUtils.isEmpty(appSize))
            this.sizeText = appSize;
        else {
            this.sizeText = "";
        }
    }

    public boolean isLoading() {
        return state == 1;
    }

    /**
     * 功能：设置进度并切换到下载中状态，超过最大值时取最大值
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Any call switches the view to the downloading state, even a call with an invalid value.
        state = 1;
        // A negative value only causes a logged exception; the assignment below still happens.
        if (progress < 0) {
            try {
                throw new IllegalArgumentException("progress\u00a0not\u00a0less\u00a0than\u00a00");
            } catch (Exception e) {
                Logger.e("RoundProgressBar", e);
            }
        }
        // Values above the maximum are clamped, so 150 is stored as 100 and draws a full circle.
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress <= maxProgress) {
            this.progress = progress;
            invalidate();
        }
    }

    private void resetState(){
        // Returns to the idle look and restores the progress colour, which a touch may have
        // changed.
        state = 0;
        progressColor = getContext().getResources().getColor(R.color.rym_round_progressbar_progresscolor);
        invalidate();
    }

    public void setViewVisibility(int visible,boolean animate){
        // The animated path goes through the overridden setVisibility; the other path sets the
        // visibility right away and resets to idle.
        if(animate){
            setVisibility(visible);
        }else{
            super.setVisibility(visible);
            resetState();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A show during a hide cancels the hide. hideAnimator is cleared first, so the end
        // callback that cancel triggers fails its identity check and does not make the view
        // invisible.
        if (visibility == VISIBLE && hideAnimator != null) {
            ValueAnimator running = hideAnimator;
            hideAnimator = null;
            running.cancel();
        } else if(getVisibility() == visibility) return;
        if (visibility == VISIBLE) {
            super.setVisibility(VISIBLE);
            animateScale(true);
        } else {
            // Hiding only starts the shrink; the view becomes INVISIBLE when that animation ends,
            // so any value other than VISIBLE ends as INVISIBLE.
            animateScale(false);
        }
    }

    private void animateScale(final boolean show) {
        ValueAnimator valueAnimator;
        if (show) {
            valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        } else {
            valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        }
        // Only hide animations are tracked, so only a hide can be cancelled or finish the hide.
        if (!show) hideAnimator = valueAnimator;
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value drives scale and alpha together, so the view grows from
                // nothing to full size or shrinks away while fading.
                float scale = (float) animation.getAnimatedValue();
                Logger.i("RoundProgressBar", "isPop:" + show + ",scale:" + scale);
                setScaleX(scale);
                setScaleY(scale);
                setAlpha(scale);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The identity check ignores hides that were cancelled or replaced; only the
                // latest hide completes, by making the view INVISIBLE and resetting it to idle.
                if (!show && animation == hideAnimator) {
                    hideAnimator = null;
                    RoundProgressBar.super.setVisibility(INVISIBLE);
                    resetState();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The new colour is used at the next draw; no redraw is requested here.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * The new size affects the label only after the next onMeasure, because labelWidth and
     * firstCharWidth are measured there.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void showWithEvents() {
        // The delayed events below read appInfo.appId, so without app data nothing is shown or
        // posted.
        if(appInfo == null){
            return;
        }
        // Showing and posting the events happen only when the button is not already visible or is
        // still shrinking away. The bus event 9 is posted 350 ms later, just after the 300 ms grow
        // animation ends, and event 4 is posted after 3300 ms. Both carry the appId captured when
        // they run.
        if(getVisibility() != VISIBLE || hideAnimator != null){
            // Going through the overridden setVisibility either plays the grow animation or
            // cancels a hide that is still running and grows the view again.
            setVisibility(VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LeftScreenBusEvent(4,appInfo.appId));
                }
            }, 3300);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LeftScreenBusEvent(9,appInfo.appId));
                }
            }, 350);
        }
    }

    public void setAppInfo(AppInfo appInfo) {
        // The argument must not be null, because its appSize is read right away to set the size
        // text.
        this.appInfo = appInfo;
        setSizeText(appInfo.appSize);
    }
}
