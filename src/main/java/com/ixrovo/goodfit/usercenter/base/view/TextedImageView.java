/*
 * Composite view that stacks an image, a centred checkable text label and an optional check-mark
 * icon inside a RelativeLayout, configured from XML attributes or setters. Constructors load the
 * attributes into fields first and then build the children from those fields. Setters update both
 * the field and the matching child. Clicks land on the text label: when the view is checkable, the
 * label toggles the checked state, shows or hides the icon and notifies the checked-change
 * listener, then calls the stored click listener. The first measure pass chooses match-parent or
 * wrap-content for the image and text, and onLayout writes that choice into their layout params.
 */
package com.ixrovo.goodfit.usercenter.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;

import org.akita.util.AndroidUtil;

public class TextedImageView extends RelativeLayout {
    // 是否已经进行了测量
    private boolean measured = false;

    // 子视图的宽高参数(由首次测量模式决定)
    protected int layoutWidth = FrameLayout.LayoutParams.MATCH_PARENT;
    protected int layoutHeight = FrameLayout.LayoutParams.MATCH_PARENT;

    protected ImageView imageView;
    protected CheckedTextView textView;
    protected ImageView checkIconView;

    // 文本属性
    protected String text = null;
    /**
     * Opaque black unless the textColor attribute or setTextColor changes it.
     */
    protected int textColor = 0xff000000;
    /**
     * Held in pixels and always applied with COMPLEX_UNIT_PX, so the default 14 means 14 px, not
     * 14 sp.
     */
    protected float textSize = 14;

    // 图片属性
    protected boolean circle = false;
    protected Drawable src = null;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;

    // Checkable 属性s
    protected boolean checkable = false;
    protected boolean checked = false;
    protected Drawable checkIcon = null;
    /**
     * Stays WRAP_CONTENT unless a non-negative icon width dimension is given in XML.
     */
    protected int checkIconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int checkIconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    // 位置按位组合: 1左 2上 4右 8下, 16居中
    protected int checkIconPos = 1;

    // 绑定的监听器
    private View.OnClickListener clickListener;
    private OnCheckedChangeListener checkedChangeListener;

    /**
     * Kept for building the children and for the image loader calls.
     */
    private Context context;

    public TextedImageView(Context context) {
        super(context);
        this.context = context;
        // No attributes are read here, so every child is built from the field defaults.
        initViews();
    }

    public TextedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be loaded before initViews, because each create method reads these
        // fields to configure its child.
        loadAttributes(attrs);
        initViews();
    }

    public TextedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(attrs);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        loadAttributes(attrs);
        initViews();
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // 下标对应 declare-styleable "TextedImageView" 中的属性
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, AndroidUtil.getResourceDeclareStyleableIntArray(context,"TextedImageView"), 0, 0);
        text = array.getString(9);
        textColor = array.getColor(10, 0xff000000);
        // getDimension converts dp or sp to pixels; the fallback 14 is taken as pixels as it
        // stands.
        textSize = array.getDimension(11, 14);

        circle = array.getBoolean(6, false);
        src = array.getDrawable(8);
        // The enum value is used as an index into ScaleType.values(); an unset value keeps the
        // field default and a value outside that range throws.
        scaleType = ImageView.ScaleType.values()[array.getInt(7, scaleType.ordinal())];

        checkable = array.getBoolean(4, false);
        checkIcon = array.getDrawable(0);
        // The default 1 places the icon at the left, vertically centred.
        checkIconPos = array.getInt(1, 1);
        checked = array.getBoolean(5, false);

        // -1 marks an unset dimension and maps to WRAP_CONTENT; an explicit 0 gives a zero-size
        // icon.
        float checkIconWidthF = array.getDimension(3, -1f);
        if (checkIconWidthF < 0) {
            checkIconWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            checkIconWidth = (int) checkIconWidthF;
        }

        float checkIconHeightF = array.getDimension(2, -1f);
        if (checkIconHeightF < 0) {
            checkIconHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            checkIconHeight = (int) checkIconHeightF;
        }

        array.recycle();
    }

    /**
     * 初始化
     */
    protected void initViews() {
        // Views added later are drawn on top: the label sits over the image, and the icon sits
        // over both. createCheckIcon adds nothing while the view is not checkable.
        createImageView();
        createTextView();
        createCheckIcon();
    }

    /**
     * 设置选中状态变化监听器
     */
    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // The listener is only stored, not passed to super. The label's click handler calls it
        // after any check toggle.
        this.clickListener = listener;
    }

    /**
     * 设置文本
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    /**
     * 设置文本
     *
     * @param resId 文本在strings.xml中对应的id
     */
    public void setText(@StringRes int resId) {
        this.text = getResources().getString(resId);
        textView.setText(text);
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

    /**
     * 设置文本大小
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Unlike TextView.setTextSize(float), which uses sp, the value here is in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 设置文本大小
     *
     * @param resId 文本大小在dimens.xml中对应的id
     */
    public void setTextSize(@DimenRes int resId) {
        // An int argument selects this overload and is read as a dimension resource id, so a
        // literal size must be passed as a float, e.g. 14f.
        this.textSize = getResources().getDimension(resId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 文本加粗
     */
    public void makeTextBold() {
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * 设置是否是圆形图片
     */
    public void setCircle(boolean circle) {
        // Only stored: it decides which loader loadImage uses and does not redraw an image already
        // shown.
        this.circle = circle;
    }

    /**
     * 设置图片
     */
    public void setSrc(@Nullable Drawable src) {
        this.src = src;
        imageView.setImageDrawable(src);
    }

    /**
     * 设置图片
     */
    public void setSrc(@DrawableRes int resId) {
        this.src = getResources().getDrawable(resId);
        imageView.setImageDrawable(src);
    }

    /**
     * 设置图片
     */
    public void loadImage(String imgUrl, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        // The circle flag picks the circular loader; both loaders get the same placeholder and
        // error drawables.
        if (circle) {
            ImageLoaderUtil.loadCircleImage(context, imageView, imgUrl, placeholderResId, errorResId);
        } else {
            ImageLoaderUtil.loadImage(context, imageView, imgUrl, placeholderResId, errorResId);
        }
    }

    /**
     * 设置缩放类型
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        imageView.setScaleType(scaleType);
    }

    /**
     * 设置是否可以被选中
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // The label stays unchecked while the view is not checkable, so isChecked returns false
        // and the icon is hidden. The checked field still keeps the requested state for when
        // checkable is turned back on.
        textView.setChecked(checkable ? checked : false);

        updateCheckIconVisibility();

        // If the icon view did not exist yet, the visibility update above returned early;
        // createCheckIcon builds the icon and sets its visibility itself.
        if (checkable && checkIconView == null) {
            createCheckIcon();
        }
    }

    /**
     * 设置是否被选中
     */
    public void setChecked(boolean checked) {
        // The checked-change listener is not notified here; only a click on the label notifies it.
        this.checked = checked;
        textView.setChecked(checkable ? checked : false);

        updateCheckIconVisibility();
    }

    /**
     * 设置表明已被选中的图标
     */
    public void setCheckIcon(@Nullable Drawable checkIcon) {
        this.checkIcon = checkIcon;
        // The icon view exists only once the view has been checkable; until then the drawable is
        // kept for createCheckIcon.
        if (checkIconView != null) {
            checkIconView.setImageDrawable(checkIcon);
        }
    }

    /**
     * 设置表明已被选中的图标
     */
    public void setCheckIcon(@DrawableRes int resId) {
        this.checkIcon = getResources().getDrawable(resId);
        if (checkIconView != null) {
            checkIconView.setImageDrawable(checkIcon);
        }
    }

    /**
     * 设置标识图标的位置
     *
     * @param pos 位置
     */
    public void setCheckIconPos(int pos) {
        this.checkIconPos = pos;
        if (checkIconView != null) {
            // Fresh layout params drop the rules of the previous position before the new ones are
            // added.
            checkIconView.setLayoutParams(new LayoutParams(checkIconWidth, checkIconHeight));
            layoutCheckIcon();
        }
    }

    public boolean isChecked() {
        // Reads the label's state rather than the checked field, so the result is false whenever
        // checkable is off.
        return textView.isChecked();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Forwarded to the label, because the label is the child that receives the clicks.
        textView.setClickable(clickable);
    }

    /**
     * 创建图片
     */
    protected void createImageView() {
        imageView = new ImageView(context);
        RelativeLayout.LayoutParams lp;
        imageView.setImageDrawable(src);
        imageView.setScaleType(scaleType);

        // At construction onMeasure has not run yet, so the size is still the MATCH_PARENT
        // default.
        lp = new LayoutParams(layoutWidth, layoutHeight);
        lp.addRule(CENTER_IN_PARENT);

        addView(imageView, lp);
    }

    /**
     * 创建文本
     */
    protected void createTextView() {
        textView = new CheckedTextView(context);
        textView.setChecked(checkable ? checked : false);

        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT >= 17) {
            // Gravity alone centres the text on older API levels; text alignment is only available
            // from API 17.
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        LayoutParams lp = new LayoutParams(layoutWidth, layoutHeight);
        lp.addRule(CENTER_IN_PARENT);
        textView.setLayoutParams(lp);

        addView(textView, lp);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkable) {
                    // Toggles from the label's state, which equals the checked field whenever
                    // checkable is true.
                    setCheckedInternal(!textView.isChecked());
                }

                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 创建选中图标
     */
    protected void createCheckIcon() {
        // A non-checkable view gets no icon view; setCheckable(true) creates it later.
        if (!checkable) {
            return;
        }

        checkIconView = new ImageView(context);
        checkIconView.setImageDrawable(checkIcon);

        LayoutParams lp = new LayoutParams(checkIconWidth, checkIconHeight);
        // The icon must be added first, because layoutCheckIcon reads these params back from the
        // view.
        addView(checkIconView, lp);

        layoutCheckIcon();

        updateCheckIconVisibility();
    }

    /**
     * 设置被选中
     *
     * @param checked 选中状态
     */
    private void setCheckedInternal(boolean checked) {
        this.checked = checked;
        textView.setChecked(checked);
        updateCheckIconVisibility();

        if (checkedChangeListener != null) {
            // The label, not this layout, is passed as the Checkable.
            checkedChangeListener.onCheckedChanged(textView, checked);
        }
    }

    /**
     * 选中图标布局
     */
    private void layoutCheckIcon() {
        // Rules are added to the icon's current params. setCheckIconPos resets the params first so
        // that old rules do not remain.
        LayoutParams lp = (LayoutParams) checkIconView.getLayoutParams();

        // Each value is a sum of the position flags, e.g. 3 = left 1 + top 2 and 12 = right 4 +
        // bottom 8. Combinations not listed, such as 6 (top + right) or 5 (left + right), fall to
        // the default top-right.
        switch (checkIconPos) {
            case 3: // 左上
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_TOP);
                break;

            case 2: // 上
                lp.addRule(CENTER_HORIZONTAL);
                lp.addRule(ALIGN_PARENT_TOP);
                break;

            case 1: // 左
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(CENTER_VERTICAL);
                break;

            case 16: // 居中
                lp.addRule(CENTER_IN_PARENT);
                break;

            case 4: // 右
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.addRule(CENTER_VERTICAL);
                break;

            case 9: // 左下
                lp.addRule(ALIGN_PARENT_LEFT);
                lp.addRule(ALIGN_PARENT_BOTTOM);
                break;

            case 8: // 下
                lp.addRule(CENTER_HORIZONTAL);
                lp.addRule(ALIGN_PARENT_BOTTOM);
                break;

            case 12: // 右下
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.addRule(ALIGN_PARENT_BOTTOM);
                break;

            default: // 其余位置按右上处理
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.addRule(ALIGN_PARENT_TOP);
                break;
        }
    }

    private void updateCheckIconVisibility() {
        if (checkIconView == null) {
            return;
        }

        // Icon visibility follows the label's checked state, so the icon is hidden whenever the
        // view is not checkable.
        if (isChecked()) {
            checkIconView.setVisibility(View.VISIBLE);
        } else {
            checkIconView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the first measure pass decides the child sizes; later measure specs do not change
        // them.
        if (measured) {
            return;
        }

        measured = true;

        // 精确尺寸时子视图填满父布局, 否则包裹内容
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: a layout width of 100dp arrives as EXACTLY, so the image and text fill the
        // view. wrap_content arrives as AT_MOST and UNSPECIFIED comes from unbounded parents; both
        // make the children wrap.
        if (widthMode == MeasureSpec.EXACTLY) {
            layoutWidth = LayoutParams.MATCH_PARENT;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            layoutWidth = LayoutParams.WRAP_CONTENT;
        } else {
            layoutWidth = LayoutParams.WRAP_CONTENT;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            layoutHeight = LayoutParams.MATCH_PARENT;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            layoutHeight = LayoutParams.WRAP_CONTENT;
        } else {
            layoutHeight = LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The sizes chosen in onMeasure are written into the params in place after super has laid
        // out the children, without requesting a new layout, so they apply on a later measure
        // pass.
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.width = layoutWidth;
        lp.height = layoutHeight;

        lp = (LayoutParams) textView.getLayoutParams();
        lp.width = layoutWidth;
        lp.height = layoutHeight;
    }

    /**
     * 选中状态变化监听器接口
     */
    public interface OnCheckedChangeListener {
        /**
         * 选中状态变化回调
         *
         * @param view    选中状态发生变化的视图
         * @param checked 选中状态
         */
        public void onCheckedChanged(Checkable view, boolean checked);
    }
}
