package com.pingan.papd.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrovo.iwear.R;

/**
 * Inquiry form section with a person selector, an optional phone number row and a
 * hospital-diagnosis radio group.
 */
public class InquiryQuestionView extends LinearLayout {

	private LinearLayout selectLinerLayout;
	private LinearLayout phoneLinerLayout;
	private RadioGroup mRadioGroup;
	private TextView inquiryPeopleTextView;
	private EditText phoneNumEditText;
	private boolean isDiagnose;

	public InquiryQuestionView(Context context) {
		this(context, null);
	}

	public InquiryQuestionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InquiryQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Returns whatever text was typed, possibly empty; no format is checked here.
	 */
	public String getPhoneNum() {
		return phoneNumEditText.getText().toString();
	}

	public void hidePhoneNumber() {
		phoneLinerLayout.setVisibility(View.GONE);
	}

	public void showPhoneNumber() {
		phoneLinerLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * True while the option stating a hospital diagnosis is checked.
	 */
	public boolean getHospitalDiagnose() {
		return isDiagnose;
	}

	/**
	 * Public and called from the constructor; calling it again inflates the layout a second time
	 * into this view.
	 */
	public void init() {
		inflate(getContext(), R.layout.view_inquiry_quesiton_common, this);
		selectLinerLayout = (LinearLayout) findViewById(R.id.ll_inquiry_select_people);
		inquiryPeopleTextView = (TextView) findViewById(R.id.tv_inquiry_people);

		phoneLinerLayout = (LinearLayout) findViewById(R.id.ll_inquiry_send_msg);
		phoneNumEditText = (EditText) findViewById(R.id.ed_inquiry_phone_number);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_inquiry_hospital_diagnose);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				isDiagnose = checkedId == R.id.rb_inquiry_hospital_diagnosed;
			}
		});
	}
}
