/*
 * Shows a six-digit verification code as six separate boxes, typed into one EditText that ignores
 * touches, long clicks and the selection menu. Each text change goes from the TextWatcher to
 * setVCode. setVCode copies the characters into the boxes, moves a blinking cursor view to the
 * next empty box through the shared FlashHelper, and tells the BtnListener whether all six boxes
 * are filled. Tapping the box row opens the soft keyboard for the field. setVcodeText fills the
 * field from code, and setCodeStyle recolors the boxes and cursors.
 */
package com.ixrovo.goodfit.usercenter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.utils.SystemUtil;
import com.ixrovo.iwear.R;

public class VcodeView extends FrameLayout implements TextWatcher {

    private LinearLayout codeLayout;
    private EditText codeInput;
    private TextView codeText1;
    private TextView codeText2;
    private TextView codeText3;
    private TextView codeText4;
    private TextView codeText5;
    private TextView codeText6;
    private BtnListener btnListener;
    /**
     * Number of boxes, compared with the input length to decide the value passed to onInputFull.
     */
    private int codeLength = 6;

    //动画view
    private View codeView1;
    /**
     * Cursor views codeView1 to codeView6, one per box. The one in the box where the next digit
     * will land is made to blink.
     */
    private View codeView2;
    private View codeView3;
    private View codeView4;
    private View codeView5;
    private View codeView6;

    public VcodeView(Context context) {
        super(context);
        initView();
    }

    public VcodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VcodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // inflate with this as root attaches the layout to this view, so the lookups below search
        // inside it.
        View view = inflate(getContext(), R.layout.view_input_vcode,this);
        codeLayout = view.findViewById(R.id.ll_code);
        codeInput = view.findViewById(R.id.et_input_code);
        codeText1 = view.findViewById(R.id.tv_code1);
        codeText2 = view.findViewById(R.id.tv_code2);
        codeText3 = view.findViewById(R.id.tv_code3);
        codeText4 = view.findViewById(R.id.tv_code4);
        codeText5 = view.findViewById(R.id.tv_code5);
        codeText6 = view.findViewById(R.id.tv_code6);

        codeView1 = view.findViewById(R.id.code_view1);
        codeView2 = view.findViewById(R.id.code_view2);
        codeView3 = view.findViewById(R.id.code_view3);
        codeView4 = view.findViewById(R.id.code_view4);
        codeView5 = view.findViewById(R.id.code_view5);
        codeView6 = view.findViewById(R.id.code_view6);

        // The field takes no touches or long clicks, so the row click below is the way to bring up
        // the keyboard for it.
        disableEditTextMenu(codeInput);
        codeLayout.setOnClickListener(v->SystemUtil.showSoftInput(codeInput));
        // Registered last, after every box and cursor view is found, since afterTextChanged writes
        // to all of them.
        codeInput.addTextChangedListener(this);
    }

    public void setVcodeText(String str){
        // null or empty input is ignored, so this method cannot clear the code. Setting text fires
        // afterTextChanged and so setVCode.
        if(codeInput == null || TextUtils.isEmpty(str)){
            return;
        }
        codeInput.setText(str);
        // Puts the cursor at the end so further typing appends to the code.
        codeInput.setSelection(str.length());
        codeInput.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, whether typed or from setVcodeText, redraws all boxes from the full current
        // text.
        String vCode = s.toString();
        setVCode(vCode);
    }

    public void setVCode(String vCode) {
        // Empty text clears all boxes and makes the cursor blink in box 1. The BtnListener is not
        // called in this case.
        if(TextUtils.isEmpty(vCode)){
            FlashHelper.getInstance().show(codeView1);
            FlashHelper.getInstance().hide(codeView2);
            FlashHelper.getInstance().hide(codeView3);
            FlashHelper.getInstance().hide(codeView4);
            FlashHelper.getInstance().hide(codeView5);
            FlashHelper.getInstance().hide(codeView6);

            codeText1.setText("");
            codeText2.setText("");
            codeText3.setText("");
            codeText4.setText("");
            codeText5.setText("");
            codeText6.setText("");
        }else {
            // Called on every non-empty change; e.g. length 5 gives false and length 6 gives true.
            if(btnListener != null){
                btnListener.onInputFull(codeLength == vCode.length());
            }

            // Walks every character, so the last index sets the final picture. Case i writes the
            // character into box i+1, clears the boxes after it and moves the cursor to box i+2.
            // Example "123": i=0 fills box 1, i=1 box 2, and i=2 box 3, leaving the cursor
            // blinking in box 4 with boxes 4 to 6 empty. Characters past index 5 reach default and
            // are not shown.
            for(int i = 0; i < vCode.length(); i++){
                String code = String.valueOf(vCode.charAt(i));
                switch (i){
                    case 0:
                        FlashHelper.getInstance().hide(codeView1);
                        FlashHelper.getInstance().show(codeView2);
                        FlashHelper.getInstance().hide(codeView3);
                        FlashHelper.getInstance().hide(codeView4);
                        FlashHelper.getInstance().hide(codeView5);
                        FlashHelper.getInstance().hide(codeView6);
                        codeText1.setText(code);
                        codeText2.setText("");
                        codeText3.setText("");
                        codeText4.setText("");
                        codeText5.setText("");
                        codeText6.setText("");
                        break;
                    case 1:
                        FlashHelper.getInstance().hide(codeView1);
                        FlashHelper.getInstance().hide(codeView2);
                        FlashHelper.getInstance().show(codeView3);
                        FlashHelper.getInstance().hide(codeView4);
                        FlashHelper.getInstance().hide(codeView5);
                        FlashHelper.getInstance().hide(codeView6);
                        codeText2.setText(code);
                        codeText3.setText("");
                        codeText4.setText("");
                        codeText5.setText("");
                        codeText6.setText("");
                        break;
                    case 2:
                        FlashHelper.getInstance().hide(codeView1);
                        FlashHelper.getInstance().hide(codeView2);
                        FlashHelper.getInstance().hide(codeView3);
                        FlashHelper.getInstance().show(codeView4);
                        FlashHelper.getInstance().hide(codeView5);
                        FlashHelper.getInstance().hide(codeView6);
                        codeText3.setText(code);
                        codeText4.setText("");
                        codeText5.setText("");
                        codeText6.setText("");
                        break;
                    case 3:
                        FlashHelper.getInstance().hide(codeView1);
                        FlashHelper.getInstance().hide(codeView2);
                        FlashHelper.getInstance().hide(codeView3);
                        FlashHelper.getInstance().hide(codeView4);
                        FlashHelper.getInstance().show(codeView5);
                        FlashHelper.getInstance().hide(codeView6);
                        codeText4.setText(code);
                        codeText5.setText("");
                        codeText6.setText("");
                        break;
                    case 4:
                        FlashHelper.getInstance().hide(codeView1);
                        FlashHelper.getInstance().hide(codeView2);
                        FlashHelper.getInstance().hide(codeView3);
                        FlashHelper.getInstance().hide(codeView4);
                        FlashHelper.getInstance().hide(codeView5);
                        FlashHelper.getInstance().show(codeView6);
                        codeText5.setText(code);
                        codeText6.setText("");
                        break;
                    // The sixth character fills the last box, and cursor views 2 to 6 are hidden.
                    case 5:
                        FlashHelper.getInstance().hide(codeView2);
                        FlashHelper.getInstance().hide(codeView3);
                        FlashHelper.getInstance().hide(codeView4);
                        FlashHelper.getInstance().hide(codeView5);
                        FlashHelper.getInstance().hide(codeView6);
                        codeText6.setText(code);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * color is a color resource id used both for the digits and as the background of the cursor
     * views; bg is a drawable resource id applied to every box. The method ends by starting the
     * blink in box 1, as for empty input.
     */
    public void setCodeStyle(int color, int bg){
        if(codeText1 == null){
            return;
        }

        codeText1.setTextColor(getContext().getResources().getColor(color));
        codeText2.setTextColor(getContext().getResources().getColor(color));
        codeText3.setTextColor(getContext().getResources().getColor(color));
        codeText4.setTextColor(getContext().getResources().getColor(color));
        codeText5.setTextColor(getContext().getResources().getColor(color));
        codeText6.setTextColor(getContext().getResources().getColor(color));

        codeText1.setBackground(getResources().getDrawable(bg));
        codeText2.setBackground(getResources().getDrawable(bg));
        codeText3.setBackground(getResources().getDrawable(bg));
        codeText4.setBackground(getResources().getDrawable(bg));
        codeText5.setBackground(getResources().getDrawable(bg));
        codeText6.setBackground(getResources().getDrawable(bg));

        codeView1.setBackground(getContext().getResources().getDrawable(color));
        codeView2.setBackground(getContext().getResources().getDrawable(color));
        codeView3.setBackground(getContext().getResources().getDrawable(color));
        codeView4.setBackground(getContext().getResources().getDrawable(color));
        codeView5.setBackground(getContext().getResources().getDrawable(color));
        codeView6.setBackground(getContext().getResources().getDrawable(color));
        FlashHelper.getInstance().show(codeView1);
    }

    /**
     * onCreateActionMode returning false keeps the selection action mode from starting, and the
     * long-click listener swallows long presses. The touch listener returning true consumes every
     * touch, so taps never reach the field itself. Any exception while wiring this up is only
     * printed.
     */
    public void disableEditTextMenu(EditText editText) {
        try {
            editText.setOnLongClickListener(v -> true);
            editText.setLongClickable(false);
            editText.setOnTouchListener((v, event) -> true);
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface BtnListener {
        /**
         * 验证码输入变化时的回调，参数为是否已输满
         */
        void onInputFull(boolean isFull);
    }

    /**
     * Optional; with none set, setVCode skips the onInputFull call.
     */
    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }
}
