/*
 * Shows one health plan's details, lets the user join or configure it, and reports the joined
 * state back to whoever opened it. onCreate binds the views, reads the plan id and page from the
 * intent, then calls loadPlan, whose success and failure callbacks post messages to a Handler that
 * fills the views or shows a retryable error page. The loaded plan is kept in group and reused by
 * the share, settings and health-circle listeners. Opening settings returns through
 * onActivityResult, which flips the joined state and swaps the settings icon against the bottom
 * bar. Leaving through the back icon or the back key goes via saveAndFinish, which returns result
 * 1001 with the joined flag and plan id.
 */
package com.pingan.papd.ui.activities.healthdaily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class PlanDetailActivity extends BaseActivity
{

	/**
	 * Set only after a successful load or a settings result; stays null until then, and
	 * saveAndFinish returns no result while it is null.
	 */
	private ActGroup group;
	private long groupId;

	private ImageView picImage;
	private TextView titleText;
	private TextView itemCountText;
	private TextView personCountText;
	private TextView durationText;
	private TextView descText;
	private TextView contentText;
	private Button okButton;
	private View contentLayout;
	private View bottomLayout;
	private TextView healthCircleText;

	private int screenWidth;
	private StringBuilder picUrlParams;
	private final int requestType = 1;
	private int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hd_plan_detail);

		showBackView(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveAndFinish();
			}
		});
		setTitle(getResources().getString(R.string.health_plan_detail_name));

		screenWidth = DisplayUtil.getScreenWidth(mContext);
		// Built once from the screen width and reused for every thumbnail URL built in the
		// handler.
		picUrlParams = ImageUtils.getPicUrlByScreenWidth(screenWidth, 3);

		picImage = (ImageView) findViewById(R.id.imgPic);
		titleText = (TextView) findViewById(R.id.tvTitle);
		itemCountText = (TextView) findViewById(R.id.tvItemCount);
		personCountText = (TextView) findViewById(R.id.tvPersonCount);
		durationText = (TextView) findViewById(R.id.tvDuration);
		descText = (TextView) findViewById(R.id.tvDesc);
		contentText = (TextView) findViewById(R.id.tvContent);
		okButton = (Button) findViewById(R.id.btnOk);
		contentLayout = findViewById(R.id.layoutContent);
		bottomLayout = findViewById(R.id.layoutBottom);
		healthCircleText = (TextView) findViewById(R.id.tv_heath_circle);
		healthCircleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String,Object> eventMap = new HashMap<String, Object>();
				eventMap.put("计划页点击_健康圈",group.title);
				EventHelper.onEvent(PlanDetailActivity.this, "page_hd_plan",null,eventMap);
				ExecuteSchemeUtil.openHealthCircle(PlanDetailActivity.this);
			}
		});

		Intent intent = getIntent();
		// Missing extras give id 0 and page 0; the id is sent to the server as is and echoed back
		// in saveAndFinish.
		groupId = intent.getLongExtra("groupId", 0);
		currentPage = intent.getIntExtra("extras_current_page", 0);

		okButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Map<String,Object> eventMap = new HashMap<String, Object>();
				eventMap.put("计划页点击_添加按钮",group.title);
				EventHelper.onEvent(PlanDetailActivity.this, "page_hd_plan",null,eventMap);
				openSettings();
			}
		});

		loadPlan(groupId);
	}

	/**
	 * Shows the loading dialog, queries the plan, and sends the result or the error to handleGroup
	 * or handleError; the handler hides the dialog in both cases, and the error page's retry calls
	 * this again.
	 */
	private void loadPlan(long groupId) {
		showLoadingDialog("");
		ActCenterApiService.queryGroupDetail(groupId)
				.compose(RxApiResponseHelper.<ActGroup>handleResult(this))
				.compose(RxSchedulersHelper.<ActGroup>applySchedulers())
				.subscribe(new Consumer<ActGroup>() {
					@Override
					public void accept(ActGroup group) throws Exception {
						handleGroup(group);
					}

				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						handleError(throwable);
					}

				});
	}

	private void handleGroup(ActGroup group) {
		// Message 1 carries the plan in obj, and the handler does all view updates on the thread
		// whose looper it was created on.
		Message.obtain(handler, 1, group).sendToTarget();
	}

	private void handleError(Throwable throwable) {
		// ResponseException carries its code and message; any other failure shows the error page
		// without a message.
		if (throwable instanceof ResponseException) {
            int errorCode = ((ResponseException) throwable).getErrorCode();
            String msg = throwable.getMessage();
            // Message 2 carries the error code in arg1 and its display text in obj; the handler
            // shows the text as a toast and passes the code to the error page.
            Message.obtain(handler, 2, errorCode, 0, ApiErrorMessage.getErrorMessage(PlanDetailActivity.this, errorCode)).sendToTarget();
        } else {
            // With obj null and arg1 0, the handler shows no toast and opens the error page with
            // code 0.
            Message.obtain(handler, 2).sendToTarget();
        }
	}

	/**
	 * Created while the activity is being constructed, so with no explicit Looper it runs on the
	 * main thread and may touch views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				group = (ActGroup) msg.obj;

				// A null plan leaves the content area as it is, but the health-circle link is
				// still shown and the loading dialog still hidden below.
				if (group != null)
				{
					contentLayout.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(group.picUrl))
					{
						picImage.setVisibility(View.VISIBLE);
						ImageLoaderUtil.loadImage(mContext, picImage, ImageUtils.getThumbnailFullPath(group.picUrl, picUrlParams.toString()), R.drawable.jkri_bg,
								R.drawable.jkri_bg);
					}
					else
					{
						picImage.setVisibility(View.GONE);
					}

					if (group.title != null)
					{
						titleText.setText(group.title);
					}
					else
					{
						titleText.setText("");
					}

					// The share button appears only when the plan has a web link, and that link is
					// what gets shared.
					if(group.h5Url!=null){
						showSearchView(R.drawable.jkrl_share_icon, new OnClickListener() {
							@Override
							public void onClick(View view) {
                                Map<String,Object> eventMap = new HashMap<String, Object>();
                                eventMap.put("计划页点击_分享按钮",group.title);
                                EventHelper.onEvent(PlanDetailActivity.this, "page_hd_plan",null,eventMap);
                                String title = group.title != null ? group.title : "";
                                String desc = getString(R.string.health_plan_detail_recommand) + title + getString(R.string.health_plan_detail_nice);
                                DialogUtil.startShareActivity(mContext, title, desc, group.h5Url, null, null, "plan", null, null, null);
							}
						});
					}

					// Concatenating with an empty string makes text, e.g. 5 becomes "5"; passing
					// an int to setText would be taken as a string resource id.
					itemCountText.setText("" + group.taskNumber);
					if(TextUtils.isEmpty(group.personFormat)){
						personCountText.setText("0");
					}else{
						personCountText.setText(group.personFormat);
					}
					durationText.setText(group.periodText);
					if (group.description != null)
					{
						SpannableString ss = new SpannableString(getResources().getString(R.string.health_plan_detail_intro) + group.description);
				        // The colour and bold spans cover characters 0 to 3, which is the intro
				        // label only while that label resource is exactly three characters long.
				        ss.setSpan(new ForegroundColorSpan(0xff333f42), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        descText.setText(ss);
					}
					else
					{
						descText.setText("");
					}
					if (group.content != null)
					{
						contentText.setText(group.content);
					}
					else
					{
						contentText.setText("");
					}
					// Joined plans show a settings icon and hide the join bar; plans not joined
					// hide the icon and show the bar. onActivityResult repeats this switch when
					// the state changes.
					if (group.isRelated)
					{
						showSettingsIcon();
						bottomLayout.setVisibility(View.GONE);
					}
					else
					{
						hideMoreIcon();
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}
				String string = getString(R.string.plan_to_health_circle_door);
				healthCircleText.setText(string);
				healthCircleText.setVisibility(View.VISIBLE);
				hideLoadingDialog();
				break;
			case 2:
				String msgMessage = (String) msg.obj;
                if (msgMessage != null && !"".equals(msgMessage)) {
                    LocalUtils.showToast(PlanDetailActivity.this, msgMessage);
                }
                final int errorCode = msg.arg1;
                // Retry hides this error page and reloads with the same groupId, posting message 1
                // or 2 again.
                showErrorPage(errorCode, "",  new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideErrorPage(errorCode );
						loadPlan(groupId);
					}
				});
                hideLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	private void showSettingsIcon()
	{
		showMoreView(R.drawable.jkrl_set_icon, new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				Map<String,Object> eventMap = new HashMap<String, Object>();
				eventMap.put("计划页点击_设置按钮",group.title);
				EventHelper.onEvent(PlanDetailActivity.this, "page_hd_plan",null,eventMap);
				openSettings();
			}
		});
	}
	
	private void openSettings()
	{
		// Passes the whole plan object and the page index; request code 1 is what onActivityResult
		// matches.
		Intent intent = new Intent(mContext, PlanSettingActivity.class);
		intent.putExtra("settingData", group);
		intent.putExtra("extras_current_page", currentPage);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1)
		{
			// RESULT_OK means the plan was joined or saved; a returned plan object replaces the
			// current one, and the joined flag is forced to true either way.
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null){
					ActGroup activGroup = (ActGroup) data.getSerializableExtra("settingData");
					if (activGroup != null){
						group = activGroup;
					}
				}
				if (group != null){
					group.isRelated = true;
				}
				bottomLayout.setVisibility(View.GONE);
				showSettingsIcon();
			} 
			else if(resultCode == 100)
			{
				if (group != null) {
					group.isRelated = false;
				}
				hideMoreIcon();
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		saveAndFinish();
	}
	
	private void saveAndFinish()
	{
		// Result 1001 is set only when a plan was loaded; otherwise the caller gets no data back.
		if (group != null){
			Intent intent = new Intent();
			intent.putExtra("plan_is_related", group.isRelated);
			intent.putExtra("plan_id", groupId);
			setResult(1001, intent);
		}
		this.finish();
	}

}
