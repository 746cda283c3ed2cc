/*
 * Shows the privacy consent screen that comes before login. Both description texts get clickable
 * 「用户协议」 and 「隐私政策」 spans that open AgreementActivity. Agreeing records consent through LoginUtil
 * and replaces this screen with GDLoginActivity, while declining only shows a toast and keeps the
 * user here. A permission result for request code 4097 also leads to GDLoginActivity: directly
 * when every storage permission is granted, or through a dialog otherwise.
 */
package com.ixrovo.goodfit.usercenter.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.DialogUtil;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.iwear.AgreementActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.ixrovo.support.ui.util.ToastUtil;
import com.valrato.permission.PermissionWrapper;

/**
 * 隐私协议页
 *
 */
public class PrivacyActivity extends UserCenterBaseActivity implements View.OnClickListener {

  private static final String TAG = "PrivacyActivity";
  private TextView privacyText;
  private TextView privacyDescText;

  private Button agreeButton;
  private Button disagreeButton;

  @Override
  protected void initView() {
    privacyText = (TextView) findViewById(R.id.tv_privacy);
    privacyDescText = (TextView) findViewById(R.id.tv_pri_des);
    agreeButton = (Button) findViewById(R.id.btn_agree);
    disagreeButton = (Button) findViewById(R.id.btn_not_agree);

    // Clicks on the two texts reach onClick but match no case there; their links are handled by
    // the spans instead.
    privacyText.setOnClickListener(this);
    privacyDescText.setOnClickListener(this);
    agreeButton.setOnClickListener(this);
    disagreeButton.setOnClickListener(this);

    // Both texts go through the same span builder, so each one gets its own copies of the two
    // links.
    setupProtocolLinks(privacyText);
    setupProtocolLinks(privacyDescText);
  }

  /**
   * Finds the first occurrence of each bracketed title and covers it with a colour span and a
   * click span; a title absent from the text gives index -1 and is skipped. For 阅读「隐私政策」 the
   * privacy title starts at 2 and its spans cover 2 to 8.
   */
  private void setupProtocolLinks(TextView textView) {
    String protocolStr = textView.getText().toString();

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(protocolStr);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);

    int indexOfUA = protocolStr.indexOf("「用户协议」");
    int indexOfPS = protocolStr.indexOf("「隐私政策」");

    if (indexOfUA >= 0 && indexOfUA < protocolStr.length()) {
      ClickableSpan uaClickSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setColor(getResources().getColor(R.color.protocol_text));
          ds.setUnderlineText(false);
        }

        @Override
        public void onClick(final View view) {
          // Posted to the main looper, then dropped if ButtonUtil.isFastClick reports a repeat for
          // this view's id.
          new Handler(Looper.getMainLooper()).post(() -> {
            if (ButtonUtil.isFastClick(view.getId())) {
              return;
            }

            Intent intent = new Intent(PrivacyActivity.this, AgreementActivity.class);
            intent.putExtra("name", "agreement");
            startActivity(intent);
          });
        }
      };
      spannableStringBuilder.setSpan(foregroundColorSpan, indexOfUA, indexOfUA + "「用户协议」".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableStringBuilder.setSpan(uaClickSpan, indexOfUA, indexOfUA + "「用户协议」".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (indexOfPS >= 0 && indexOfPS < protocolStr.length()) {
      ClickableSpan psClickSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setColor(getResources().getColor(R.color.protocol_text));
          ds.setUnderlineText(false);
        }

        @Override
        public void onClick(final View view) {
          new Handler(Looper.getMainLooper()).post(() -> {
            if (ButtonUtil.isFastClick(view.getId())) {
              return;
            }

            Intent intent = new Intent(PrivacyActivity.this, AgreementActivity.class);
            intent.putExtra("name", "user");
            startActivity(intent);
          });
        }
      };
      spannableStringBuilder.setSpan(foregroundColorSpan, indexOfPS, indexOfPS + "「隐私政策」".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableStringBuilder.setSpan(psClickSpan, indexOfPS, indexOfPS + "「隐私政策」".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Needed for the spans to receive taps at all.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    // 去掉点击时的背景颜色
    textView.setHighlightColor(Color.parseColor("#00000000"));
    textView.setText(spannableStringBuilder);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_privacy;
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.btn_agree:
        // A quick repeat tap is ignored, so consent is recorded and the next screen opened only
        // once.
        if (ButtonUtil.isFastClick(v.getId())) {
          return;
        }
        navigateToGenderBirth();
        break;

      case R.id.btn_not_agree:
        // Declining keeps this screen open; the toast uses the application context.
        ToastUtil.showText(BSBaseApplication.getContext(), getString(R.string.need_agree), Toast.LENGTH_SHORT);
        break;

      default:
        break;
    }
  }

  /**
   * Stores consent before leaving, because this activity finishes right after.
   */
  private void navigateToGenderBirth() {
    LoginUtil.setPrivacyAgreed(this);
    initContentView();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 4097) {

      // Every entry of STORAGE_PERMISSIONS must be granted; a single denial makes isAllowAll
      // false, and the loop still checks the rest.
      boolean isAllowAll = true;
      for (String permisiion : PermissionWrapper.STORAGE_PERMISSIONS) {
        if (!PermissionChecker.isGranted(this, permisiion)) {
          isAllowAll = false;
        }
      }

      // When all are granted, the application retries its permission-dependent setup and then
      // login opens.
      if (isAllowAll) {
        ((FitApplication)getApplication()).retryPermissionInit();
        initContentView();
      } else {
        // Otherwise a dialog explains the need. Its first callback continues to login anyway, and
        // its second opens the app's system settings and finishes this screen.
        DialogUtil.createDialog(this,
                getString(com.ixrovo.scan.R.string.support_perm_deny_title),
                getString(R.string.need_permission_des),
                getString(R.string.secure_reset_cancel),
                getString(R.string.app_goto_setting),
                confirm -> initContentView(),
                cancel -> {
                  PermissionHelper.openAppSettings(PrivacyActivity.this);
                  finish();
                }).show();
      }
    }
  }

  /**
   * Starts GDLoginActivity and finishes this one, so Back does not return to the consent screen.
   */
  private void initContentView() {
    Intent intent = new Intent(this, GDLoginActivity.class);
    startActivity(intent);
    finish();
  }
}
