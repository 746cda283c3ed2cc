/*
 * Verification-code input in which an EditText holds the typed code and six TextViews each show
 * one of its characters. afterTextChanged passes every edit to setVCode, which redraws all the
 * boxes from the full text. Tapping the box row opens the soft keyboard for the EditText, whose
 * long-press, touch and selection-menu handling is suppressed. On each non-empty edit a
 * BtnListener is told whether the code has reached codeLength characters. setVcodeText fills in
 * the code from code.
 */
package com.ixrovo.goodfit.usercenter.login.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.utils.SystemUtil;
import com.ixrovo.iwear.R;

public class VcodeView extends FrameLayout implements TextWatcher {
    private EditText codeInput;
    private TextView codeText1;
    private TextView codeText2;
    private TextView codeText3;
    private TextView codeText4;
    private TextView codeText5;
    private TextView codeText6;
    private LinearLayout codeLayout;

    //验证码输入框数量
    private int codeLength = 6;
    public VcodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VcodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout to it, so the lookups below search
        // that layout.
        View convertView = inflate(getContext(), R.layout.view_input_vcode, this);
        codeLayout = convertView.findViewById(R.id.ll_code);
        codeInput = convertView.findViewById(R.id.et_input_code);
        codeText1 = convertView.findViewById(R.id.tv_code1);
        codeText2 = convertView.findViewById(R.id.tv_code2);
        codeText3 = convertView.findViewById(R.id.tv_code3);
        codeText4 = convertView.findViewById(R.id.tv_code4);
        codeText5 = convertView.findViewById(R.id.tv_code5);
        codeText6 = convertView.findViewById(R.id.tv_code6);

        disableCopyPaste(codeInput);

        // Touches on the EditText itself are consumed by disableCopyPaste, so this row click is
        // the path that brings up the keyboard for it.
        codeLayout.setOnClickListener(v->SystemUtil.showSoftInput(codeInput));
        codeInput.addTextChangedListener(this);

    }

    public void setVcodeText(String text){
        // Null or empty text is ignored, so this method cannot clear the code. setText fires
        // afterTextChanged, which fills the boxes, and setSelection puts the cursor after the last
        // character.
        if(codeInput!= null && !TextUtils.isEmpty(text)){
            codeInput.setText(text);
            codeInput.setSelection(text.length());
            codeInput.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.i("vcode ：","s = "+ s.toString());

        setVCode(s.toString());
    }



    public void setVCode(String vCode) {
        // Empty text clears all six boxes and does not notify btnListener.
        if(TextUtils.isEmpty(vCode)) {
            codeText1.setText("");
            codeText2.setText("");
            codeText3.setText("");
            codeText4.setText("");
            codeText5.setText("");
            codeText6.setText("");
        }else{
            // Fires on every non-empty change and reports true only when the length equals
            // codeLength, so "12345" gives false and "123456" gives true.
            if(btnListener != null){
                btnListener.onCodeComplete(codeLength == vCode.length());
            }
            // Each case writes its character and blanks every later box, so boxes past the text's
            // end end up empty. For example, "48" sets box 1 to "4" and box 2 to "8", and clears
            // boxes 3 to 6. Characters past the sixth match no case and are not shown.
            for (int i= 0;i<vCode.length();i++){
                char num =vCode.charAt(i);
                String temp = String.valueOf(num);
                switch (i){
                    case 0:
                        codeText1.setText(temp);
                        codeText2.setText("");
                        codeText3.setText("");
                        codeText4.setText("");
                        codeText5.setText("");
                        codeText6.setText("");
                        break;
                    case 1:
                        codeText2.setText(temp);
                        codeText3.setText("");
                        codeText4.setText("");
                        codeText5.setText("");
                        codeText6.setText("");
                        break;
                    case 2:
                        codeText3.setText(temp);
                        codeText4.setText("");
                        codeText5.setText("");
                        codeText6.setText("");
                        break;
                    case 3:
                        codeText4.setText(temp);
                        codeText5.setText("");
                        codeText6.setText("");
                        break;
                    case 4:
                        codeText5.setText(temp);
                        codeText6.setText("");
                        break;
                    case 5:
                        codeText6.setText(temp);
                        break;
                }
            }
        }
    }


    /**
     * Returning true from the long-click and touch listeners consumes those events. Returning
     * false from onCreateActionMode keeps the selection action menu from appearing, so no copy or
     * paste menu is offered. An exception here is only printed.
     */
    public void disableCopyPaste(final EditText editText) {
        try {
            editText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            editText.setLongClickable(false);
            editText.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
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



    /**
     * Callback through which setVCode reports, on each non-empty edit, whether the code length has
     * reached codeLength.
     */
    public interface BtnListener {
        //回调接口
        void onCodeComplete(boolean isComplete);
    }

    private BtnListener btnListener;
    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;

    }
}
