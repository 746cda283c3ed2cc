/*
 * Shows one of several web pages in a WebView, chosen by the integer privacyType extra.
 * parseIntent reads the type, which is 0 when absent. initData maps the type to a URL from
 * EnvWrapper and loads it, and getTitleText maps it to a title string. Types 0 to 4 share the
 * fitPrivacy base value with the type digit appended, and types 5 to 13 each use their own
 * EnvWrapper key.
 */
package com.ixrovo.goodfit.usercenter.login;

import android.content.Intent;
import android.webkit.WebView;

import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;

/**
 * 协议页面暨内容
 */
public class PrivacyContentActivity extends UserCenterBaseActivity {
  /**
   * Intent extra key for the page type; public and static, so callers can read it when building
   * the intent.
   */
  public static String PRIVACY_TYPE_KEY = "privacyType";

  private WebView webView;
  /**
   * Values 0 to 13 have pages; the field is set only by parseIntent.
   */
  private int privacyType;

  @Override
  protected void initView() {
    webView = (WebView) findViewById(R.id.wb_privacy);
  }

  @Override
  protected void initData() {
    super.initData();

    String strUrl = "";
    // For example, type 3 loads the fitPrivacy value followed by "3"; a type outside 0 to 13
    // leaves strUrl at its initial value.
    switch (privacyType) {
      case 0:
        strUrl = EnvWrapper.getValue("fitPrivacy") + "0";
        break;

      case 1:
        strUrl = EnvWrapper.getValue("fitPrivacy") + "1";
        break;

      case 2:
        strUrl = EnvWrapper.getValue("fitPrivacy") + "2";
        break;

      case 3:
        strUrl = EnvWrapper.getValue("fitPrivacy") + "3";
        break;

      case 4:
        strUrl = EnvWrapper.getValue("fitPrivacy") + "4";
        break;

      case 5:
        strUrl = EnvWrapper.getValue("mySportData");
        break;

      case 6:
        strUrl = EnvWrapper.getValue("myHealthData");
        break;

      case 7:
        strUrl = EnvWrapper.getValue("myHardware");
        break;

      case 8:
        strUrl = EnvWrapper.getValue("myCoupon");
        break;

      case 9:
        strUrl = EnvWrapper.getValue("myOrderlist");
        break;

      case 10:
        strUrl = EnvWrapper.getValue("myCart");
        break;

      case 11:
        strUrl = EnvWrapper.getValue("myFoodGuide");
        break;

      case 12:
        strUrl = EnvWrapper.getValue("myFoodStorage");
        break;

      case 13:
        strUrl = EnvWrapper.getValue("myHelpCenter");
        break;
    }

    webView.loadUrl(strUrl);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_privacy_content;
  }

  @Override
  protected boolean parseIntent() {
    Intent intent = getIntent();
    // A missing intent finishes the screen and returns false.
    if (intent == null) {
      finish();
      return false;
    }

    privacyType = intent.getIntExtra(PRIVACY_TYPE_KEY, 0);
    return true;
  }

  @Override
  protected String getTitleText() {
    // Types 0 to 4 get a localized title; 5 to 13 and any other value keep the literal "title".
    String strTitle = "title";

    if (1 == privacyType) {
      strTitle = getString(R.string.gd_privacy_title);
    } else if (2 == privacyType) {
      strTitle = getString(R.string.community_convention);
    } else if (3 == privacyType) {
      strTitle = getString(R.string.community_rule);
    } else if (4 == privacyType ) {
      strTitle = getString(R.string.sport_risk);
    } else if (privacyType == 0) {
      strTitle = getString(R.string.gd_user_privacy);
    }

    return strTitle;
  }
}
