/*
 * A compound input that inflates an editor and a counter label, and rewrites the counter as
 * "length/max" after every edit. maxLength starts at 0, so the counter reads "0/0" until
 * setMaxLength runs; setMaxLength also sets the typing filter and the paste limit on the inner
 * PasteEditText. When a parent ScrollView is registered through setParent_scrollview, a touch that
 * starts here stops the scroll view from intercepting until the finger lifts, so the editor can
 * handle the gesture.
 */
package com.pingan.papd.ui.activities.discover;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrovo.iwear.R;

public class RestrictEditTextView extends LinearLayout {
	private PasteEditText editText;
	private TextView countView;
	private int maxLength;
	private ScrollView parentScrollView;
	int touchStartY;
    /**
     * Desc: 简介改变监听
     */
    private OnInputDescChangeListener inputDescChangeListener;
    public interface OnInputDescChangeListener {
        void onDescChanged();
    }
	/**
	 * The ScrollView whose interception is switched off during touches; while it is null, touch
	 * handling is left to the default behaviour.
	 */
	public ScrollView getParent_scrollview() {
		return parentScrollView;
	}

	public void setParent_scrollview(ScrollView parent_scrollview) {
		this.parentScrollView = parent_scrollview;
	}

	public RestrictEditTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
		initView(context);
	}

	public void setSelection(int index) {
		editText.setSelection(index);
	}

	private void initView(final Context context) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_edit_with_text, this, true);
		editText = (PasteEditText) view.findViewById(R.id.et_input);
		countView = (TextView) view.findViewById(R.id.tv_count);
		countView.setTextColor(getResources().getColor(R.color.hint_color));
		countView.setText("0/" + maxLength);
        editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The counter is gray with zero when the field is empty and black with the untrimmed
			// length otherwise. The listener is notified after every change, including changes
			// made through setText.
			public void afterTextChanged(Editable editable) {
				String tempStr = editable.toString();
				if (!TextUtils.isEmpty(tempStr)) {
					int tempLength = tempStr.length();
					if(tempLength>0){
						countView.setTextColor(Color.BLACK);
						countView.setText(tempLength+"/"+maxLength);
					}else{
						countView.setTextColor(getResources().getColor(R.color.hint_color));
						countView.setText("0/"+maxLength);
					}
				}
				else{
					countView.setTextColor(getResources().getColor(R.color.hint_color));
					countView.setText("0/"+maxLength);
				}

                // Notify on desc changed
                if(null != inputDescChangeListener) {
                    inputDescChangeListener.onDescChanged();
                }
			}
		});
	}

	/**
	 * For example, setMaxLength(100) shows "0/100", and typing five characters then shows "5/100".
	 * The counter is reset to zero even if text is already present.
	 */
	public void setMaxLength(int max) {
		this.maxLength = max;
		countView.setText("0/" + max);
		editText.setMaxPasteTextLength(max);
		InputFilter[] filters = { new InputFilter.LengthFilter(max) };
		editText.setFilters(filters);
	}
	
	/**
	 * The value is trimmed, so it can be shorter than the number the counter shows.
	 */
	public String getEditValue(){
		return editText == null ? "" : editText.getText().toString().trim();
	}

	public void setHint(String value) {
		if (editText != null) {
			editText.setHint(value);
			editText.setHintTextColor(getResources().getColor(
					R.color.hint_color));
		}
	}

	public void setTextSize(float size) {
		editText.setTextSize(size);
	}

	/**
	 * Takes a colour resource id, not a colour value.
	 */
	public void setTextColor(int color) {
		editText.setTextColor(getResources().getColor(color));
	}

	public void setHintColor(int color) {
		editText.setHintTextColor(getResources().getColor(color));
	}

	public EditText getEditText() {
		return editText;
	}

	public void setMinLines(int lines) {
		if (editText != null) {
			editText.setMinLines(lines);
		}
	}

	public void setMaxLines(int lines) {
		if (editText != null) {
			editText.setMaxLines(lines);
		}
	}

	public String getText() {
		return editText.getText().toString().trim();
	}

	/**
	 * Null or empty text is ignored, so this cannot clear the field.
	 */
	public void setText(String value) {
		if (!TextUtils.isEmpty(value)) {
			editText.setText(value);
		}
	}	

	/**
	 * Always returns the superclass result; this view never takes touches for itself and only
	 * switches the parent's interception.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (parentScrollView == null) {
			return super.onInterceptTouchEvent(event);
		}

		// A press here disables parent interception so that the scroll view does not take the
		// gesture for its own scrolling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = (int) event.getY();
			setParentScrollAble(false);
			return super.onInterceptTouchEvent(event);
		}

		// Lifting the finger lets the parent intercept again.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setParentScrollAble(true);
		} else {
			event.getAction();
		}
		return super.onInterceptTouchEvent(event);
	}
	
	
	/**
	 * 设置父scrollview是否可以滚动
	 * 
	 * @param canScroll
	 */
	private void setParentScrollAble(boolean canScroll) {
		parentScrollView.requestDisallowInterceptTouchEvent(!canScroll);
	}

	
	/**
	 * Changes only the paste limit; the counter and the typing filter keep their values.
	 */
	public void setMaxPasteLength(int max) {
		editText.setMaxPasteTextLength(max);
	}

    public void setInputDescChangeListener(OnInputDescChangeListener inputDescChangeListener) {
        this.inputDescChangeListener = inputDescChangeListener;
    }

}
