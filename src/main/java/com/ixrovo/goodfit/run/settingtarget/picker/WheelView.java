/*
 * Draws a vertical picker wheel of string items inside a FrameLayout, with fade gradients, a
 * centre marker line and a hidden EditText for typed input. Texts from setData become ItemObjects
 * laid out at fixed row positions, and the single scrollOffset decides which of them fill the
 * visibleItems window and where each is drawn. Drags move scrollOffset on the UI thread, while
 * flings and snap animations run on a background HandlerThread that is created in
 * onAttachedToWindow, so scrolling animation only starts once the view is attached. Selection and
 * centring callbacks are posted to the main looper, and visibleItems is the lock shared by the
 * drawing, layout and selection code.
 */
package com.ixrovo.goodfit.run.settingtarget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.settingtarget.RunningSettingDistanceTargetFragment;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Rows are indexed so that the middle slot of visibleItems, itemNumber / 2, is the row drawn at
 * the vertical centre; every selection test compares an item's drawn top, position + offset,
 * against that row.
 */
public class WheelView extends FrameLayout {

    /***
     * 输入文本监听器
     */
    public interface onInputListener {
        /**
         * Called with the box's current text when Done or Enter is pressed, and also when the box
         * loses focus.
         */
        void onInputCommit(WheelView wheelView, EditText editText, String inputText);

        /**
         * Called when the box gains focus, after its text has been replaced with the selected
         * item's text.
         */
        void onInputStart(WheelView wheelView, EditText editText, String inputText);
    }

    private onInputListener inputListener;
    /**
     * Holds the finger displacement of the last fling; only its sign is read later, to pick the
     * scroll direction.
     */
    private int flingSpeed;//滑动距离，正负值表示方向（上、下）
    /**
     * Total pixel distance the current fling animation covers; it grows when flings in the same
     * direction follow each other.
     */
    private int scrollStep;//步长距离
    /**
     * Value of the interpolated fling curve at the last frame; each frame scrolls by the
     * difference from the previous value.
     */
    private int animValue;
    private int animFrame;
    private boolean animating;//是否正在自由运动

    /**
     * True from ACTION_DOWN until a fling ends or a TOUCH_OFF message resets it; a new touch while
     * it is true stops the running fling.
     */
    private boolean touchActive = false;
    private ArrayList<ItemObject> itemObjects = new ArrayList<>();//所有条目对象
    private ArrayList<String> itemTexts = new ArrayList<>();//所有条目文本
    /**
     * Holds itemNumber + 2 slots so that a partly scrolled row can show above and below the
     * visible rows; slots stay null in non-cyclic mode past either end of the list.
     */
    private ItemObject[] visibleItems;//实际在屏幕中渲染的文本，数量为itemNumber + 2
    private long touchDownTime = 0;

    private float density = 1;//屏幕密度

    private HandlerThread handlerThread;//滚动事件handler的线程
    private Handler scrollHandler;//滚动事件的handler
    static final int HANDLE_MSG_GO_ON = 10010;//主动滚动
    static final int HANDLE_MSG_GO_END = 10011;//滚动到最后
    static final int HANDLE_MSG_TOUCH_OFF = 10012;//滚动停止

    private int defaultIndex;//默认索引

    private int maxFlingVelocity;//最大滑动速度
    private int minFlingVelocity;//最小滑动速度
    private int tapTimeout;//点击超时时间

    private Paint centerLinePaint;//中间线的涂料
    private int centerLineColor = 0xFFFF6F00;//中间线颜色
    private float centerLineWidthDp = 2;//中间线宽度
    private float contentHeight;//内容区域高度
    private float lastMeasuredHeight;//上一次测量的高度
    private int minScrollStep = 1;//最小滚动距离
    private int twoDpPixels = 2;//2dp对应的像素值

    /**
     * Grows when content moves up; an item's drawn top is its position minus this offset, as
     * computed in layoutItems.
     */
    private int scrollOffset;//滚动位置

    private int downX;//按下的X位置
    private int downY;//按下的Y位置

    private int lastY;//滚动前位置

    private VelocityTracker velocityTracker;//用于追踪速度

    private Handler mainHandler;

    private LinearGradient topGradient;
    private LinearGradient bottomGradient;
    private Paint gradientPaint;
    private float viewWidth;//View 宽度
    private EditText inputEditText;
    private boolean inputTextEnabled;

    private float textSize = 28.0f;
    private float inputTextSize = 28.0f;
    private float itemHeight = 50f;//条目高度
    private int itemNumber = 7;//可视条目数目

    private int textColor = 0xFF49425A;

    private int highlightTextColor = 0xFFFFFFFF;//高亮情况下的文本颜色
    private int gradientStartColor = 0xD8FFFFFF;//渐变起始色
    private int gradientEndColor = 0xC0FFFFFF;//渐变结束色

    private OnSelectListener selectListener;

    private boolean enabled = true;//启用
    private boolean autoSelectEnabled = true;//启用自动选择
    private boolean cyclic = true;//循环
    private boolean cyclicEnabled = true;//循环开启
    private boolean updating = false;//正在更新
    /**
     * With a factor of 2 this curve is 1 - (1 - t)^4, so a fling moves fast at first and slows
     * towards its end.
     */
    Interpolator interpolator = new DecelerateInterpolator(2);

    public String lastTarget;//上一次跑步的目标距离

    /***
     * 滚动下个条目的事件监听
     */
    public interface OnSelectListener {
        void onItemSelected(int index, String text);

        void onItemCentered(int idx, String s);
    }

    /**
     * While true, the first selection notification fires the listener without starting the
     * highlight flash.
     */
    private Boolean pendingFirstNotify = true;//是否等待第一次通知

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        buildItems();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        buildItems();
    }

    /**
     * Attribute values are read by their position in the WheelView styleable array; the sizes read
     * here are only starting values, because onMeasure may recompute itemHeight and contentHeight
     * from the real height.
     */
    private void initAttributes(final Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        itemHeight = (int) ta.getDimension(17, itemHeight);
        itemNumber = ta.getInt(7, itemNumber);
        textSize = ta.getDimension(14, textSize);
        inputTextSize = ta.getDimension(16, inputTextSize);
        autoSelectEnabled = ta.getBoolean(12, true);
        enabled = ta.getBoolean(6, true);
        cyclic = ta.getBoolean(5, true);
        inputTextEnabled = ta.getBoolean(18, false);
        gradientStartColor = ta.getColor(10, gradientStartColor);
        gradientEndColor = ta.getColor(11, gradientEndColor);
        density = context.getResources().getDisplayMetrics().density;
        // Both values are truncated pixel counts; with a density of 2.75, minScrollStep is 2 and
        // twoDpPixels is 5.
        minScrollStep = (int) (1 * density);
        twoDpPixels = (int) (2 * density);
        // Seven rows of 50 px give a 350 px content height, used until onMeasure sets the real
        // one.
        contentHeight = itemNumber * itemHeight;
        // Sized from the attribute value of itemNumber; setItemNumber reallocates it when the
        // count changes.
        visibleItems = new ItemObject[itemNumber + 2];//增加上下缓冲区
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        tapTimeout = ViewConfiguration.getTapTimeout();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        mainHandler = new Handler(Looper.getMainLooper());

        // This colour styles only the input box; item text is drawn with the textColor field
        // instead.
        final int textColor = ta.getColor(4, Color.BLACK);
        final int inputRes = ta.getResourceId(1, 0);

        // The input box is added as the only child, sized to one row and centred, so it sits
        // exactly over the middle row when shown.
        inputEditText = new EditText(context);
        if (inputRes == 0) {
            inputEditText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            inputEditText.setBackgroundResource(inputRes);
        }
        inputEditText.setTextColor(textColor);//设置文本颜色
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);//设置文本大小
        inputEditText.setGravity(Gravity.CENTER);
        inputEditText.setPadding(0, 0, 0, 0);
        //设置输入框焦点改变事件
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the box shows the selected text with all of it selected, ready to be
                // typed over; on losing focus it hides, fires onInputCommit and closes the
                // keyboard.
                if (hasFocus) {
                    inputEditText.setText(getSelectedText());
                    showInput(context);//显示输入文本框
                    if (inputListener != null) {
                        inputListener.onInputStart(WheelView.this, inputEditText, getSelectedText());
                    }
                    inputEditText.selectAll();
                } else {
                    inputEditText.setSelection(0, 0);
                    inputEditText.setVisibility(GONE);

                    //回调监听器，提交表单事件
                    if (inputListener != null) {
                        inputListener.onInputCommit(WheelView.this, inputEditText, inputEditText.getText().toString());
                    }
                    hideInput(inputEditText);
                }
            }
        });
        // Input type comes straight from the attribute as a raw InputType flag set; a value of 0
        // is passed through unchanged.
        int inputType = ta.getInt(0, 0);
        inputEditText.setInputType(inputType);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME Done action and a hardware Enter key; returning true stops
                // the editor from taking its default action.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    inputEditText.setVisibility(GONE);
                    if (inputListener != null) {
                        inputListener.onInputCommit(WheelView.this, inputEditText, inputEditText.getText().toString());
                    }
                    return true;
                }

                return false;
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight);

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = ta.getDimensionPixelOffset(2, 0);
        layoutParams.rightMargin = ta.getDimensionPixelOffset(3, 0);

        addView(inputEditText, layoutParams);
        inputEditText.setVisibility(GONE);

        // A ViewGroup skips onDraw by default; this flag is needed for the wheel to be painted at
        // all.
        setWillNotDraw(false);

        ta.recycle();
    }

    /**
     * Asks the input method to show the keyboard for the input box; SHOW_IMPLICIT lets the system
     * decline.
     */
    private void showInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Static so that any view with a window token can close the keyboard.
     */
    public static void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The fling and snap handler needs a Looper on its own thread; before this runs scrollHandler
     * is null, and startFling and smoothScrollTo return without animating.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handlerThread = new HandlerThread("goOnHandlerThread");//构造goOnHandlerThread
        handlerThread.setPriority(Thread.MIN_PRIORITY);
        handlerThread.start();

        //此处拿到looper用于构造handler处理程序
        scrollHandler = new GoOnHandler(handlerThread.getLooper());

    }

    @Override
    protected void onDetachedFromWindow() {
        // Quitting the looper ends the background thread; messages still queued are not processed.
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quit();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Cycling needs at least itemNumber + 2 items, one per slot, so no item appears twice on
     * screen; with seven rows, a list of eight items is shown without wrapping even when cyclic is
     * requested.
     */
    private void updateCyclic(boolean cyclic) {
        if (itemTexts.size() < itemNumber + 2) {//可视区域比条目还多，则取消循环显示功能
            cyclicEnabled = false;
        } else {
            cyclicEnabled = cyclic;
        }
    }

    /**
     * Converts a lift-off velocity into a travel distance: 3000 px/s gives a step of 300 px. If
     * the finger moved in the same direction as the previous fling, the step is added to the
     * remaining distance, so quick repeated flings speed the wheel up; a direction change starts
     * again from the new step.
     */
    private synchronized void startFling(int velocityY, long moveY) {
        animFrame = 0;
        int step = Math.abs(velocityY / 10);

        //符号一致，说明是在同一个方向的速度
        if (flingSpeed * moveY > 0) {//步长距离累加
            scrollStep += step;
        } else {
            scrollStep = step;
        }

        // Stored displacement uses the same sign as a drag: positive means the finger moved down,
        // which makes the handler lower scrollOffset and move items down.
        flingSpeed = (int) moveY;//已移动位置
        animating = true;

        // Before attachment the fling state is set but no frames are scheduled.
        if (scrollHandler == null) {
            return;
        }

        scrollHandler.sendEmptyMessage(HANDLE_MSG_GO_ON);
    }

    /**
     * A press that lasts more than 300 ms before lifting only snaps to the nearest row. A quick
     * release above the minimum fling velocity starts a fling; a slower quick release is taken as
     * a tap and scrolls the tapped row to the centre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //滚轮如果没有启用
        if (!enabled) {
            return true;//事件被消耗
        }
        //如果手指追踪器为空
        if (velocityTracker == null) {
            //获取手指追踪器，用于计算移动速度
            velocityTracker = VelocityTracker.obtain();
        }

        //向事件追踪器添加动作
        velocityTracker.addMovement(event);
        // Event Y relative to this view; used as the lift-off point in the tap branch and for drag
        // deltas.
        int moveY = (int) event.getY();
        switch (event.getAction()) {
            //按下操作
            case MotionEvent.ACTION_DOWN:
                //将输入框设为隐藏
                inputEditText.setVisibility(GONE);
                // Clearing focus runs the focus listener, so any open input is committed before
                // the new touch is handled.
                inputEditText.clearFocus();

                //禁止父视图拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);

                //如果手放下时，滚轮仍在滚动
                if (touchActive) {
                    //将滚轮设为停止状态
                    animating = false;
                    // Stops the fling's next frame and lets the handler thread clear the animation
                    // state, so the wheel stops under the finger.
                    if (scrollHandler != null) {
                        //移除消息队列中的未处理消息
                        scrollHandler.removeMessages(HANDLE_MSG_GO_ON);
                        scrollHandler.sendEmptyMessage(HANDLE_MSG_TOUCH_OFF);
                    }
                }

                //手指有触屏
                touchActive = true;

                //记录当前手指所在位置
                downY = (int) event.getY();
                lastY = (int) event.getY();
                downX = (int) event.getX();
                // Start time for the 300 ms long-press test on release.
                touchDownTime = System.currentTimeMillis();
                return true;
            //离开事件
            case MotionEvent.ACTION_UP:
                //按下和离开的时间如果超过300毫秒
                if (System.currentTimeMillis() - touchDownTime > 300) {
                    //以按下时条目进行校准
                    reset();
                    return true;
                }

                //参数：时间单位、允许的最大速度
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                //获取竖直方向的速度
                int velocityY = (int) velocityTracker.getYVelocity();
                //获取水平方向的速度
                int velocityX = (int) velocityTracker.getXVelocity();

                //Y轴速度大于最小速度
                if (Math.abs(velocityY) > minFlingVelocity) {
                    //处理滑动事件，手指滑动事件，此值可正可负(用来区分方向)
                    startFling(velocityY, moveY - downY);
                } else {
                    /*
                    如果确实是在中间则使用默认的效果
                    如果偏向了，则偏移会定位到某个单元格的中间
                    moveY计算的是手指离开的位置
                    */
                    int offset = (int) (itemHeight * 3.5 - moveY);
                    // Tap target as a row count from the centre, with 3.5 rows as the middle of a
                    // seven-row wheel; with 50 px rows a tap at y = 275 gives offset -100 and
                    // selectIndex -2, two rows below the centre. The move is kept only while the
                    // current selection moved by that many rows stays inside the list; otherwise
                    // offset becomes 0 and the wheel only snaps.
                    int selectIndex = (int) (offset / itemHeight);
                    //如果选中项多余0且低于现有集合值，或者选中了负数且当前值还小于数据的长度
                    if (selectIndex > 0 && getSelected() - selectIndex > -1 || selectIndex < 0 && getSelected() - selectIndex < itemTexts.size()) {

                    } else {
                        //超出范围则不平移
                        offset = 0;
                    }

                    // Scrolling by -100 raises scrollOffset by 100, moving every row up 100 px so
                    // the tapped row reaches the middle; the smooth scroll after it only uses the
                    // sign of its argument to choose the search direction.
                    scrollBy(offset);
                    smoothScrollTo(offset * 2);

                    //回收资源
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            //移动时事件
            case MotionEvent.ACTION_MOVE:
                // A drag cancels any running fling; the fling handler checks this flag before
                // scheduling its next frame.
                animating = false;
                touchActive = true;

                //移动的距离
                scrollBy(moveY - lastY);
                // Drags scroll by the change since the last move event, so scrollOffset follows
                // the finger pixel for pixel.
                lastY = moveY;
                return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * 以按下时条目进行校准，条目位置会移动到手指离开的地方的最近条目
     */
    public void reset() {
        // Runs layout with no movement, then lets the handler thread glide the nearest row to the
        // centre; a zero argument makes the search scan from the bottom slot upwards.
        scrollBy(0);
        //向上或向下步长，这里为0，表示向手指最近的地方滚动
        smoothScrollTo(0);
    }

    /**
     * 创建条目
     */
    private void buildItems() {
        // While updating is true, drawItems paints nothing, so a frame never shows a half-built
        // item list.
        updating = true;

        itemObjects.clear();
        for (int i = 0; i < itemTexts.size(); i++) {
            ItemObject itemObject = new ItemObject();
            itemObject.index = i;
            itemObject.setText(itemTexts.get(i));
            itemObject.leftOffset = 0;
            // Rows are stacked at whole multiples of itemHeight, so item i's top before scrolling
            // is i * itemHeight; buildItems must run again whenever itemHeight changes.
            itemObject.position = (int) (i * itemHeight);
            itemObjects.add(itemObject);
        }

        // Cycling is re-evaluated here because the item count may have changed.
        updating = false;

        //更新循环模式
        updateCyclic(cyclic);
    }

    /**
     * AT_MOST only shrinks the wheel to fit and EXACTLY adopts the given height; in both cases the
     * row height is truncated to a whole pixel, so 700 px over seven rows gives 100 px rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            float specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (specSizeHeight < contentHeight && specSizeHeight != 0) {
                contentHeight = specSizeHeight;
                itemHeight = (int) (contentHeight / itemNumber);
            }
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            contentHeight = MeasureSpec.getSize(heightMeasureSpec);
            itemHeight = (int) (contentHeight / itemNumber);
        }
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measuredWidth, (int) contentHeight);

        // The input box gets the full width minus its margins and exactly one row of height.
        inputEditText.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - ((FrameLayout.LayoutParams) (inputEditText.getLayoutParams())).leftMargin - ((FrameLayout.LayoutParams) (inputEditText.getLayoutParams())).rightMargin, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (contentHeight / itemNumber), MeasureSpec.EXACTLY));

        // A height change invalidates every item position, so items are rebuilt and the current
        // selection, or defaultIndex if none is found, is scrolled back to the centre.
        // lastMeasuredHeight starts at 0 and setItemNumber sets it to -1, so the first measure and
        // a row-count change always rebuild.
        if (Math.abs(lastMeasuredHeight - contentHeight) > 0.1) {
            int select = getSelected();
            buildItems();
            if (select != -1) {
                setDefault(select);
            } else {
                setDefault(defaultIndex);
            }
            lastMeasuredHeight = contentHeight;
            inputEditText.getLayoutParams().height = (int) (contentHeight / itemNumber);
        }
    }

    /**
     * Draws the rows first, then the fading overlays on top of them, then the centre line over
     * everything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        drawItems(canvas);
        drawGradients(canvas);
        drawCenterLine(canvas);
    }


    private void drawCenterLine(Canvas canvas) {
        if (centerLinePaint == null) {
            centerLinePaint = new Paint();
            centerLinePaint.setColor(centerLineColor);
            centerLinePaint.setAntiAlias(true);
            centerLinePaint.setStrokeWidth(dpToPx(getContext(), centerLineWidthDp));
        }
        // Draws a short marker from 18 dp to 44.5 dp across at the vertical centre of the wheel.
        canvas.drawLine(dpToPx(getContext(), 18), contentHeight / 2, dpToPx(getContext(), 44.5f), contentHeight / 2, centerLinePaint);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 2 dp at density 2.75 gives 6
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /***
     * 绘制条目文本
     *
     * @param canvas 画布
     */
    private synchronized void drawItems(Canvas canvas) {
        //正在更新时不绘制
        if (updating) {
            // Skips drawing while buildItems is replacing the item list on the same object.
            return;
        }


        // Holds the lock that layout and selection code use, so a frame is never painted from a
        // half-filled visibleItems array.
        synchronized (visibleItems) {
            //依次遍历条目
            for (ItemObject item : visibleItems) {
                if (item == null) {
                    continue;
                }
                item.draw(canvas, getMeasuredWidth());
            }
        }
    }

    /***
     * 绘制上下渐变
     *
     * @param canvas 画布
     */
    private void drawGradients(Canvas canvas) {
        // Gradients are created once from the sizes at the first draw; top fades from the start
        // colour over the first row and bottom reverses it over the last row, with CLAMP filling
        // the rest with the end colour.
        if (gradientPaint == null) {
            gradientPaint = new Paint();
            topGradient = new LinearGradient(0, 0, 0, itemHeight, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            bottomGradient = new LinearGradient(0, contentHeight - itemHeight, 0, contentHeight, gradientEndColor, gradientStartColor, Shader.TileMode.CLAMP);
        }
        gradientPaint.setShader(topGradient);
        // Each overlay covers itemNumber / 2 rows, three rows for a seven-row wheel, leaving only
        // the middle row without the fade.
        canvas.drawRect(0, 0, viewWidth, itemNumber / 2 * itemHeight, gradientPaint);
        gradientPaint.setShader(bottomGradient);
        canvas.drawRect(0, contentHeight - itemNumber / 2 * itemHeight, viewWidth, contentHeight, gradientPaint);
    }

    /***
     * 移动到单元格的中间
     *
     * @param direction 方向
     */
    private void snapToItem(int direction) {
        //没有开启自动选择
        if (!autoSelectEnabled) {
            // With auto select turned off, the wheel stays wherever a fling or snap leaves it.
            return;
        }

        // A row already within the selected band wins first; otherwise the first row found in the
        // centred band is chosen, scanning from the top for a positive direction and from the
        // bottom for zero or negative, so ties break towards the direction of travel.
        synchronized (visibleItems) {
            refreshLayout();
            //遍历可视的条目
            for (final ItemObject item : visibleItems) {
                // Moves the row exactly to the centre and notifies once; scrollAndLayout lays out
                // without posting onItemCentered.
                if (item != null && item.isSelected()) {
                    int distance = (int) (item.getScrollDistance());
                    notifySelected(item);
                    scrollAndLayout(distance);
                    return;
                }
            }

            //向上移动
            if (direction > 0) {
                for (int i = 0; i < visibleItems.length; i++) {
                    if (visibleItems[i] != null && visibleItems[i].isCentered()) {
                        int distance = (int) (visibleItems[i].getScrollDistance());
                        notifySelected(visibleItems[i]);
                        scrollAndLayout(distance);
                        return;
                    }
                }
            } else {//向下移动
                for (int i = (visibleItems.length - 1); i >= 0; i--) {
                    if (visibleItems[i] != null && visibleItems[i].isCentered()) {
                        int distance = (int) (visibleItems[i].getScrollDistance());
                        notifySelected(visibleItems[i]);
                        scrollAndLayout(distance);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Posts the selection callback to the main thread, so listeners always run on the UI thread
     * even when the snap ran on the scroll thread.
     */
    private void notifySelected(final ItemObject item) {
        if (selectListener != null) {
            // Removes every pending runnable on the main handler, including pending onItemCentered
            // posts, so only the newest selection result is delivered.
            mainHandler.removeCallbacksAndMessages(null);//移除消息，避免多个引用
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // After the first notification, marking the touch time makes the row draw in
                    // the highlight colour for 100 ms.
                    if (!pendingFirstNotify) {//首次通知不高亮
                        item.updateTouchTime();
                        postInvalidate();
                    }

                    selectListener.onItemSelected(item.index, item.getText());//回调选中条目
                    pendingFirstNotify = false;
                }
            });
        }
    }

    /**
     * UI-thread scroll: positive y lowers scrollOffset and moves rows down, then invalidates
     * directly.
     */
    private void scrollBy(int y) {
        scrollOffset -= y;
        refreshLayout();
        //刷新View绘制，即重新调用onDraw()
        invalidate();
    }

    /**
     * Same as scrollBy but safe from the scroll thread, because postInvalidate hands the redraw to
     * the UI thread.
     */
    private void scrollByAsync(int y) {
        scrollOffset -= y;
        refreshLayout();
        //刷新View绘制，即重新调用onDraw()
        postInvalidate();
    }

    private void refreshLayout() {
        layoutItems(true);
    }

    /**
     * 布局条目项
     *
     * @param emit 发射事件
     */
    private void layoutItems(boolean emit) {
        //条目为空时不渲染
        if (itemObjects.isEmpty()) {
            // Leaves visibleItems untouched when there are no items.
            return;
        }

        // In cyclic mode scrollOffset is wrapped into the range of one full lap, itemHeight times
        // the item count. With 50 px rows and 10 items, -120 becomes -120 % 500 + 500 = 380.
        if (cyclicEnabled) {
            if (scrollOffset > itemHeight * itemObjects.size()) {
                int count = (int) itemHeight * itemObjects.size();
                scrollOffset %= count;
            } else if (scrollOffset < 0) {
                int count = (int) itemHeight * itemObjects.size();
                scrollOffset = scrollOffset % count + (int) itemHeight * itemObjects.size();
            }
            // Continuing that example, position 380 gives startIndex 7 and a partial-row shift of
            // 30 px.
            int position = scrollOffset + itemObjects.get(0).position;
            int startIndex = (int) Math.abs(position / itemHeight);
            int firstChildLayoutOffsetY = (int) (position - (itemHeight * startIndex));
            synchronized (visibleItems) {
                for (int i = 0; i < visibleItems.length; i++) {
                    int index = (startIndex + i);
                    if (index < 0) {
                        index += itemObjects.size();//如果越过最上面的项则循环到最底部
                    } else if (index >= itemObjects.size()) {
                        index -= itemObjects.size();//如果超出最后一项则循环最前面

                    }

                    visibleItems[i] = itemObjects.get(index);
                    // Each slot i is drawn at top itemHeight * i minus the partial shift: slot 0
                    // holds item 7 whose position is 350, and offset -380 puts it at -30; slot 3
                    // wraps to item 0, offset 120 puts it at 120. The modulo keeps this true for
                    // wrapped indices too.
                    visibleItems[i].setOffset((int) (itemHeight * ((i - index) % itemObjects.size())) - firstChildLayoutOffsetY);
                }
            }
        } else {

            //上滑最大位移
            if (scrollOffset > itemHeight * itemObjects.size() - itemNumber / 2 * itemHeight - itemHeight) {
                // Upper limit puts the last item on the centre row: with 20 items, 50 px rows and
                // seven rows it is 1000 - 150 - 50 = 800, giving startIndex 16 and item 19 in slot
                // 3. Hitting either limit also stops a running fling.
                scrollOffset = (int) (itemHeight * itemObjects.size() - itemNumber / 2 * itemHeight - itemHeight);
                if (null != scrollHandler) {
                    scrollHandler.removeMessages(HANDLE_MSG_GO_ON);
                    scrollHandler.sendEmptyMessage(HANDLE_MSG_TOUCH_OFF);
                }

            } else if (scrollOffset < -itemNumber / 2 * itemHeight) {//处理下滑最大位移
                // Lower limit puts item 0 on the centre row: -7 / 2 truncates to -3, so the limit
                // is -150, startIndex -3 and slots 0 to 2 stay empty.
                scrollOffset = (int) (-itemNumber / 2 * itemHeight);
                if (null != scrollHandler) {
                    scrollHandler.removeMessages(HANDLE_MSG_GO_ON);
                    scrollHandler.sendEmptyMessage(HANDLE_MSG_TOUCH_OFF);
                }
            }

            int position = scrollOffset + itemObjects.get(0).position;
            // Slots whose index falls outside the list are set to null rather than wrapped;
            // drawing and every selection scan skip nulls.
            int startIndex = (int) (position / itemHeight);
            int firstChildLayoutOffsetY = (int) (position - (itemHeight * startIndex));

            synchronized (visibleItems) {
                for (int i = 0; i < visibleItems.length; i++) {
                    int index = (startIndex + i);
                    if (index < 0 || index >= itemObjects.size()) {
                        index = -1;
                    }

                    if (index == -1) {
                        visibleItems[i] = null;
                    } else {
                        visibleItems[i] = itemObjects.get(index);
                        visibleItems[i].setOffset((int) (itemHeight * (i - index)) - firstChildLayoutOffsetY);
                    }
                }
            }

        }
        // scrollAndLayout passes false so a snap that already notified selection does not also
        // post a centring callback.
        if (!emit) {
            return;//不再触发事件
        }

        // The centre slot is read again when the runnable runs on the main thread, so the callback
        // reports whatever is centred at that moment.
        if (selectListener != null && visibleItems[itemNumber / 2] != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //当可视区域的中间项被找到时触发
                    selectListener.onItemCentered(visibleItems[itemNumber / 2].index, visibleItems[itemNumber / 2].getText());
                }
            });
        }
    }

    /***
     * 开始线程处理，模拟缓慢定位，如果offset是正值，则代表用户手指是向下的，否则是向上的
     */
    private synchronized void smoothScrollTo(final int offset) {
        // Before attachment, and so before any handler thread exists, no snap happens.
        if (scrollHandler == null) {
            return;
        }
        // Runs on the scroll thread, where the sleeps between steps block only that thread; all
        // redraws therefore go through postInvalidate.
        scrollHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout();
                //移动处理
                int position = getSelected();
                int distance = 0;
                //刚好滚动到某条居中
                if (position != -1) {
                    distance = (int) (itemObjects.get(position).getScrollDistance());
                } else {//没有碰巧处于居中
                    synchronized (visibleItems) {
                        if (offset > 0) {
                            for (int i = 0; i < visibleItems.length; i++) {
                                if (visibleItems[i] != null && visibleItems[i].isCentered()) {//获取居中条目的距离
                                    distance = (int) (visibleItems[i].getScrollDistance());
                                    break;
                                }
                            }
                        } else for (int i = (visibleItems.length - 1); i >= 0; i--) {
                            if (visibleItems[i] != null && visibleItems[i].isCentered()) {
                                distance = (int) (visibleItems[i].getScrollDistance());
                                break;
                            }
                        }
                    }
                }

                // Steps minScrollStep pixels every 10 ms: a 30 px distance at 3 px per step takes
                // ten steps, about 100 ms. A zero distance skips the loop.
                int absDistance = distance > 0 ? distance : distance * -1;
                int dir = distance > 0 ? 1 : -1;
                int step = minScrollStep;

                while (absDistance != 0) {
                    absDistance -= step;
                    // When the remaining distance drops below zero this branch moves by it and
                    // ends the loop.
                    if (absDistance < 0) {
                        scrollOffset -= absDistance * dir;
                        refreshLayout();
                        postInvalidate();

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    // A positive distance lowers scrollOffset and moves rows down towards the
                    // centre.
                    scrollOffset -= step * dir;

                    refreshLayout();
                    postInvalidate();

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Final snap aligns the chosen row exactly and sends the onItemSelected callback.
                snapToItem(offset);
            }
        });

    }

    /***
     * 滚动并布局
     *
     * @param distance 距离
     */

    private void scrollAndLayout(int distance) {
        // Subtracting the distance from getScrollDistance moves the measured row to the exact
        // centre; the draw is posted because this runs from the scroll thread as well as the UI
        // thread.
        scrollOffset -= distance;
        layoutItems(false);
        postInvalidate();
    }

    /**
     * Keeps the caller's list as the item source and rebuilds ItemObjects from it; visibleItems is
     * not refreshed here, so setItems or a later measure is needed to show the new data.
     */
    public void setData(ArrayList<String> items) {
        itemTexts = items;
        buildItems();
    }

    /**
     * Rebuilds the items and also recomputes the visible window and redraws.
     */
    public void setItems(ArrayList<String> items) {
        setData(items);
        refreshLayout();
        invalidate();
    }

    /***
     * 获取选中的索引
     *
     * @return 返回索引
     */
    public int getSelected() {
        // Returns the first visible row inside the selected band; rows not yet drawn have no text
        // bounds and never count as selected.
        synchronized (visibleItems) {
            for (final ItemObject item : visibleItems) {
                if (item != null && item.isSelected()) {
                    return item.index;
                }
            }
        }
        // -1 means no row is currently in the band, for example mid-scroll or before the first
        // draw.
        return -1;
    }

    /**
     * 获取选中单元格的文本
     *
     * @return 选中文本，没有选中时为空串
     */
    public String getSelectedText() {
        synchronized (visibleItems) {
            for (final ItemObject item : visibleItems) {
                if (item != null && item.isSelected()) {
                    return item.getText();
                }
            }
        }
        // Returns the empty string rather than null when nothing is selected.
        return "";
    }

    /***
     * 启用控制
     *
     * @param enable 是否启用
     */
    public void setEnable(boolean enable) {
        // When false, onTouchEvent consumes every event without scrolling.
        this.enabled = enable;
    }

    /***
     * 设置默认值
     *
     * @param defaultIndex 默认索引
     */
    public void setDefault(int defaultIndex) {
        // -1 is ignored, so passing the result of getSelected when nothing is selected keeps the
        // previous default.
        if (defaultIndex == -1)
            return;
        // Stored before the empty check so that onMeasure can apply it after data arrives later.
        this.defaultIndex = defaultIndex;

        // Indices past the end of the list are ignored without changing the current scroll.
        if (itemObjects.isEmpty()) {
            return;
        }

        if (defaultIndex > itemObjects.size() - 1) {//超出默认项
            return;
        }

        // Resetting scrollOffset and every offset makes each row's top equal its position, so the
        // distance below is correct even for rows outside the visible window.
        scrollOffset = 0;
        for (ItemObject itemObject : itemObjects) {
            itemObject.offset = 0;
        }

        refreshLayout();

        //停止滚动
        float distance = itemObjects.get(defaultIndex).getScrollDistance();
        // With 50 px rows and seven rows, index 5 sits at 250 and its distance is 150 - 250 =
        // -100; scrolling by it sets scrollOffset to 100 and puts item 5 in the centre slot.
        notifySelected(itemObjects.get(defaultIndex));
        scrollAndLayout((int) distance);
    }

    /**
     * 获取条目大小
     *
     * @return 条目数量
     */
    public int getListSize() {
        // Counts built items, which match the texts only after buildItems has run.
        if (null == itemObjects) {
            return 0;
        }
        return itemObjects.size();
    }

    /**
     * 设置选中项监听器
     *
     * @param listener 监听器
     */
    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /***
     * 设置输入监听器
     *
     * @param onInputListener 输入监听器
     */
    public void setOnInputListener(onInputListener onInputListener) {
        this.inputListener = onInputListener;
    }

    /***
     * 获取可视的行项目数量
     *
     * @return 行项目数量
     */
    public int getItemNumber() {
        return itemNumber;
    }

    /**
     * Changing the row count resizes the visible window and the content height, and the -1 forces
     * onMeasure to rebuild the items and restore the selection.
     */
    public void setItemNumber(int count) {
        this.itemNumber = count;
        contentHeight = count * itemHeight;
        visibleItems = new ItemObject[count + 2];
        updateCyclic(cyclic);
        lastMeasuredHeight = -1;
        requestLayout();
    }

    /***
     * 设置是否循环
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        // Cycling still stays off when there are fewer than itemNumber + 2 items.
        this.cyclic = cyclic;
        updateCyclic(cyclic);
    }

    public void setWithInputText(boolean enable) {
        inputTextEnabled = enable;
    }

    /***
     * 数据条目对象
     */
    private class ItemObject {
        /**
         * Paints and bounds are created lazily on the first draw of each item and reused
         * afterwards.
         */
        private TextPaint titlePaint, unitPaint;//标题涂料,可复用
        private Paint linePaint;//条目左侧短线涂料,可复用
        private Rect textBounds;//标题长宽
        /**
         * Position in the item list, reported to the listeners.
         */
        int index = 0;//索引
        /**
         * Text as drawn, possibly shortened with an ellipsis; the full text is kept separately for
         * callbacks.
         */
        private String text = "";//选中项文本
        private String originalText = "";
        /**
         * Horizontal shift added to the text's centred x; buildItems sets it to 0.
         */
        int leftOffset = 0;
        /**
         * Row top before scrolling: index times itemHeight as set by buildItems.
         */
        int position = 0;
        /**
         * Scroll-dependent shift set by layoutItems; position plus offset is the drawn top.
         */
        int offset = 0;
        /**
         * Cleared after the first shortening when the input and display text sizes are equal;
         * otherwise the text is shortened again on every draw.
         */
        private boolean needsEllipsize = true;//一次性省略标志，用于计算文本的宽度
        long lastTouchTime = 0;//上次选中时间


        /**
         * Records the current time; draw uses it to show the highlight colour for 100 ms.
         */
        public void updateTouchTime() {
            lastTouchTime = Calendar.getInstance().getTimeInMillis();
        }

        /***
         * 绘制文本
         *
         * @param canvas      画布
         * @param parentWidth 父视图宽度
         */
        public void draw(Canvas canvas, int parentWidth) {
            // Rows entirely above the top or starting below the bottom are skipped without
            // touching any paint.
            if (!isVisible()) {
                return;
            }

            if (titlePaint == null) {
                titlePaint = new TextPaint();
                titlePaint.setAntiAlias(true);
                // Title font is loaded from an app asset once per item, on that item's first draw.
                final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/din_condensed_bold.ttf");//设置字体类型
                titlePaint.setTypeface(typeface);
            }

            if (unitPaint == null) {
                unitPaint = new TextPaint();
                unitPaint.setAntiAlias(true);
                unitPaint.setColor(textColor);
                // Side labels are drawn 14 dp smaller than the item text.
                unitPaint.setTextSize(textSize - dpToPx(getContext(), 14));
                final Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);//设置字体类型
                unitPaint.setTypeface(typeface);
            }

            if (textBounds == null) {
                textBounds = new Rect();
            }

            //选中后100毫秒内高亮显示
            if (Calendar.getInstance().getTimeInMillis() - lastTouchTime < 100) {
                // Sets the highlight colour for 100 ms after updateTouchTime and the normal
                // textColor otherwise.
                if (this.titlePaint == null) {
                    this.titlePaint = new TextPaint();
                    this.titlePaint.setAntiAlias(true);
                }
                this.titlePaint.setColor(highlightTextColor);//高亮颜色
            } else {
                this.titlePaint.setColor(textColor);//普通颜色
            }

            // An item whose text equals the custom label of the distance target screen is drawn at
            // the smaller label size.
            if (this.text.equals(RunningSettingDistanceTargetFragment.customLabel)) {
                this.titlePaint.setTextSize(textSize - dpToPx(getContext(), 14));//自定义
            } else {
                this.titlePaint.setTextSize(textSize);//大小
            }

            // When a row is shorter than the larger text size, both the title and the input box
            // are shrunk to the row height minus four pixels so text fits inside the row.
            if (itemHeight < Math.max(inputTextSize, textSize)) {
                this.titlePaint.setTextSize(itemHeight - centerLineWidthDp * 2.0F);//大小
                inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight - centerLineWidthDp * 2.0F);
            }

            // Text is shortened to the parent width with a trailing ellipsis, then measured; these
            // bounds are also what isSelected uses.
            if (needsEllipsize) {
                this.text = (String) TextUtils.ellipsize(this.text, titlePaint, parentWidth, TextUtils.TruncateAt.END);
                titlePaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
                //如果两种字号相等则只需省略一次
                if (inputTextSize == textSize) {
                    needsEllipsize = false;
                }
            }

            int drawOffsetY = position + offset;
            // Baseline that centres the text's measured height in the row: row top 150, row height
            // 50 and text height 20 give 185.
            float textY = drawOffsetY + itemHeight / 2.0f + textBounds.height() / 2.0f;
            String tempStr = "";
            float textX = 0;
            // Text is centred on the view width, shifted by leftOffset.
            canvas.drawText(this.text, leftOffset + viewWidth / 2.0F - textBounds.width() / 2.0F, textY, titlePaint);
            // Two fixed item values get their own side label, and an item equal to lastTarget gets
            // the last-target label instead.
            if (this.text.equals("42.25")) {
                tempStr = "超越全马";
            } else if (this.text.equals("21.25")) {
                tempStr = "超越半马";
            }

            if (this.text.equals(lastTarget)) {
                tempStr = "上次目标";
            }

            // A side label is drawn at 74 dp from the right edge on the same baseline.
            if (tempStr != "") {
                textX = parentWidth - dpToPx(getContext(), 74);
                canvas.drawText(tempStr, textX, textY, unitPaint);
            }


            // Short line from 18 dp to 34 dp at the text's vertical middle, drawn for every
            // visible row.
            if (linePaint == null) {
                linePaint = new Paint();
                linePaint.setColor(0xFF49425A);//短线颜色
                linePaint.setAntiAlias(true);
                linePaint.setStrokeWidth(dpToPx(getContext(), 1));
            }
            canvas.drawLine(dpToPx(getContext(), 18), textY - textBounds.height() / 2.0F, dpToPx(getContext(), 34), textY - textBounds.height() / 2.0F, linePaint);

        }

        /***
         * 判断条目是否可见
         *
         * @return true 可视
         */
        public synchronized boolean isVisible() {
            // An item is visible while its drawn top is within contentHeight and its bottom is not
            // above 0.
            if (position + offset > contentHeight) {
                return false;//已超出资源区域,不可见
            }

            if ((float) position + offset + itemHeight < 0.0f) {
                return false;
            }

            return true;
        }

        /**
         * 设置偏移
         *
         * @param offset 偏移量
         */
        public synchronized void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * 判断条目是否处于中间条目附近
         */
        public synchronized boolean isCentered() {
            // Centred band is two rows wide around the centre row: with 50 px rows and seven rows,
            // a top strictly between 100 and 200 qualifies, so two rows can match at once and the
            // scan order decides.
            if ((position + offset) <= (itemNumber / 2 * itemHeight - itemHeight)) {
                return false;
            }
            if ((position + offset) >= (itemNumber / 2 * itemHeight + itemHeight)) {
                return false;
            }

            return true;
        }

        /**
         * 判断条目是否处于选中位置
         *
         * @return true 处于选中位置
         */
        public synchronized boolean isSelected() {
            // Items that have not been drawn have no text bounds and are never selected.
            if (textBounds == null) {
                return false;
            }

            // Selected band narrows the centre row by half the text height at each end: centre top
            // 150, row 50 and text 20 accept tops from 135 to 165.
            return !(position + offset < (itemNumber / 2 * itemHeight - itemHeight / 2.0f + (float) textBounds.height() / 2.0f) || position + offset > ((itemNumber / 2 * itemHeight) + (itemHeight / 2.0f) - (float) textBounds.height() / 2.0f));
        }

        /**
         * Returns the full text given to setText, not the ellipsized text drawn on screen.
         */
        public String getText() {
            return originalText;
        }

        /**
         * New text forces the next draw to shorten and measure it again.
         */
        public void setText(String text) {
            needsEllipsize = true;
            this.text = text;
            this.originalText = new String(text);
        }

        /**
         * 获取单元格的中心距离
         *
         * @return 距离的像素
         */
        public synchronized float getScrollDistance() {
            // Signed pixels to move this row's top to the centre-row top; with a 350 px wheel and
            // 50 px rows a row at 120 gives 30, and scrollAndLayout(30) moves it down to 150.
            return contentHeight / 2.0F - itemHeight / 2.0F - (position + offset);
        }

    }

    /***
     * 处理item滚动的handler
     */
    private class GoOnHandler extends Handler {

        /**
         * Bound to the HandlerThread's looper, so fling frames and snap runnables run off the UI
         * thread and in order.
         */
        GoOnHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Previous curve value, so each frame scrolls by the increase since the last frame.
            int oleAnimValue = animValue;

            // Messages are dropped if the handler field has been cleared.
            if (scrollHandler == null) {//如果没有滚动事件，则跳过
                return;
            }

            switch (msg.what) {
                //开启自动滚动
                case HANDLE_MSG_GO_ON:
                    animFrame++;
                    // Frame n of at most 200, one every 10 ms, maps t = n / 200 through the
                    // decelerating curve to a share of scrollStep.
                    animValue = (int) (interpolator.getInterpolation(animFrame / 200f) * scrollStep);

                    //如果速度大于0则向下滑动
                    scrollByAsync(flingSpeed > 0 ? animValue - oleAnimValue : (animValue - oleAnimValue) * -1);
                    //处于滚动状态，如果两次的动画值大于1（如果值过于小则表示已经停止）,及步长距离大于1的情况下
                    if (animFrame < 200 && animating && (animFrame < 40 || Math.abs(oleAnimValue - animValue) >= minScrollStep)) {
                        // Continues for up to 200 frames while the fling has not been cancelled;
                        // after the first 40 frames it also stops once a frame moves less than
                        // minScrollStep.
                        scrollHandler.sendEmptyMessageDelayed(HANDLE_MSG_GO_ON, 10);
                    } else {
                        //将滚动线程设为停止状态
                        animating = false;
                        //发送到达指定位置的消息
                        scrollHandler.sendEmptyMessage(HANDLE_MSG_GO_END);
                    }
                    break;
                // Sent by a new touch or by hitting a non-cyclic edge: clears the animation state
                // and lays out the current position.
                case HANDLE_MSG_TOUCH_OFF:
                    scrollOffset = scrollOffset + (flingSpeed > 0 ? animValue - oleAnimValue : (animValue - oleAnimValue) * -1);
                    animValue = 0;
                    touchActive = false;
                    animating = false;
                    refreshLayout();
                    postInvalidate();
                    break;
                //自由滚动结束，定位到最近条目
                case HANDLE_MSG_GO_END:
                    // After a fling, snaps to the nearest row, searching in the direction of
                    // travel, and resets the fling distance so the next fling starts from zero.
                    smoothScrollTo(flingSpeed > 0 ? minScrollStep : minScrollStep * -1);
                    touchActive = false;
                    animating = false;
                    animValue = 0;
                    scrollStep = 0;
                    break;
            }
        }
    }
}
