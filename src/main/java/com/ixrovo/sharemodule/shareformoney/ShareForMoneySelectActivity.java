/*
 * Offers two ways to share a share-for-money item: share a link or open the material screen.
 * onCreate reads a ShareContent from the intent and, when present, the item info in its ext data,
 * whose spuId is used only for analytics events. The link option filters the item list down to
 * enabled channels and starts a normal share. For a treasure-box result action it passes a
 * callback that shows the box on success. Both options start their work and then finish this
 * activity. Tapping the blank area or cancel closes it without sharing.
 */
package com.ixrovo.sharemodule.shareformoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.shareformoney.model.Api_MERCENARY_ItemShareInfo;
import com.ixrovo.sharemodule.sns.OnSnsResponseListener;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.ShareUtils;
import com.ixrovo.sharemodule.sns.view.BusinessShareViewFactory;
import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareForMoneySelectActivity extends Activity {

  private TextView titleText, cancelText, shareLinkText, materialText;
  private ImageView materialIcon, shareLinkIcon;
  private View blankView;

  /**
   * Null when the intent carries no ShareContent extra; both share options then ignore clicks and
   * the screen stays open.
   */
  private ShareContent shareContent;
  /**
   * Set only when ext data parses to a non-null info with a nonzero spuId; otherwise analytics
   * events are skipped.
   */
  private Api_MERCENARY_ItemShareInfo itemShareInfo;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.share_sfm_select_layout);
    parseIntent();

    titleText = (TextView) findViewById(R.id.share_for_money_title);
    blankView = findViewById(R.id.v_blank);
    cancelText = (TextView) findViewById(R.id.tv_cancel);
    shareLinkIcon = (ImageView) findViewById(R.id.iv_share_link);
    shareLinkText = (TextView) findViewById(R.id.tv_share_link);
    materialIcon = (ImageView) findViewById(R.id.iv_download_material);
    materialText = (TextView) findViewById(R.id.tv_download_material);

    SpannableString spannah;
    // The orange span covers the title from offset 9 in the treasure variant, or offset 10
    // otherwise, to the end of the string.
    if (ShareConfig.getInstance().isHasTreasureFeature()) {
      spannah = new SpannableString(
          getResources().getString(R.string.share_for_money_and_fetch_treasure));
      spannah.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6f00")), 9, spannah.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    } else {
      spannah = new SpannableString(
          getResources().getString(R.string.share_for_money_without_treasure));
      spannah.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6f00")), 10, spannah.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    titleText.setText(spannah);

    blankView.setOnClickListener(finishListener);
    cancelText.setOnClickListener(finishListener);
    shareLinkIcon.setOnClickListener(shareListener);
    shareLinkText.setOnClickListener(shareListener);
    materialIcon.setOnClickListener(materialListener);
    materialText.setOnClickListener(materialListener);
  }

  private void parseIntent() {
    Intent it = getIntent();
    if (it != null) {
      Object obj = it.getSerializableExtra("EXTEA_SHARE_CONTENT");
      if (obj instanceof ShareContent) {
        this.shareContent = (ShareContent) obj;
      }
    }

    if (shareContent != null && shareContent.ext != null
        && !TextUtils.isEmpty(shareContent.ext.data)) {
      try {
        Api_MERCENARY_ItemShareInfo info =
            Api_MERCENARY_ItemShareInfo.deserialize(shareContent.ext.data);
        // A zero spuId counts as no item info, so its events would not be sent.
        if (info != null && info.spuId != 0) {
          this.itemShareInfo = info;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private View.OnClickListener finishListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      ShareForMoneySelectActivity.this.finish();
    }
  };

  private View.OnClickListener shareListener = new View.OnClickListener() {
    // One flag per listener instance, shared by the icon and the text, so a second tap before
    // finish takes effect cannot start another share.
    boolean clicked = false;

    @Override public void onClick(View v) {
      if (!clicked && shareContent != null) {
        clicked = true;
        shareWithResultAction();

        if (itemShareInfo != null) {
          ShareForMoneyEventHelper.sendShareLinkClick(ShareForMoneySelectActivity.this,
              itemShareInfo.spuId);
        }

        finish();
      }
    }
  };

  private View.OnClickListener materialListener = new View.OnClickListener() {
    boolean clicked = false;

    @Override public void onClick(View v) {
      if (!clicked && shareContent != null) {
        clicked = true;
        startActivity(ShareForMoneyMaterialActivity.createIntent(ShareForMoneySelectActivity.this, shareContent));

        if (itemShareInfo != null) {
          ShareForMoneyEventHelper.sendShareTuwenClick(ShareForMoneySelectActivity.this,
              itemShareInfo.spuId);
        }

        finish();
      }
    }
  };

  /**
   * Stores the content under the key parseIntent reads back; ShareContent travels as a
   * Serializable extra.
   */
  public static Intent createIntent(Context context, ShareContent shareContent) {
    Intent it = new Intent(context, ShareForMoneySelectActivity.class);
    it.putExtra("EXTEA_SHARE_CONTENT", shareContent);
    return it;
  }

  private void shareWithResultAction() {
    // The callback is built only when action is nonzero and the result action has a type;
    // otherwise null is passed and no result is handled.
    boolean hasResultAction = false;
    if (shareContent.action != 0
        && shareContent.resultAction != null
        && !TextUtils.isEmpty(shareContent.resultAction.type)) {
      PajkLogger.d("share_module","[shareForMoney] do result action") ;
      hasResultAction = true;
    }
    // drop items whose channel is not enabled for share-for-money
    if (shareContent.itemList != null && shareContent.itemList.size() > 0) {
      // Items are collected first and removed afterward, because removing during the for-each
      // would throw ConcurrentModificationException; this mutates the caller's item list in place.
      List<ShareItem> removeList = new ArrayList<>();
      for (ShareItem item : shareContent.itemList) {
        if (!isChannelEnabled(item.shareType)) {
          removeList.add(item);
        }
      }
      // Example: with mask 5, items of share type 1 and 3 pass (bits 1 and 4), while types 2 and 4
      // (bits 2 and 8) are removed.
      shareContent.itemList.removeAll(removeList);
    }

    ShareUtils.doNormalShare(getApplicationContext(), shareContent, new BusinessShareViewFactory(),
        hasResultAction ? new OnSnsResponseListener() {



          @Override
          public void response(Context context, int shareType, ShareContent shareContent,
              SnsErrorCode errorCode, String msg) {
            // This shareContent is the callback's parameter, which shadows the field.
            if (shareContent != null) {
              if (shareContent.resultAction != null && !TextUtils.isEmpty(
                  shareContent.resultAction.type)) {
                //现在只支持宝箱领取
                if (shareContent.resultAction.type.equalsIgnoreCase("fetch_treasurebox")) {
                  // Failed or cancelled shares do nothing; only SUCCESS opens the treasure box.
                  if (errorCode == SnsErrorCode.SUCCESS) {
                    try {
                      JSONObject data = new JSONObject(shareContent.resultAction.data);
                      // A missing pageId key yields null, which is passed on as is; malformed data
                      // JSON is only printed.
                      String pageId = data.optString("pageId", null);
                      ShareUtils.showTreasureBoxWithRequest(getApplicationContext(), pageId);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            }
          }
        } : null);
  }

  /**
   * Maps share types 1 to 4 onto mask bits 1, 2, 4 and 8; any other type is treated as disabled
   * and filtered out.
   */
  private boolean isChannelEnabled(int type) {
    switch (type) {
      case 1:
        return (ShareConfig.getInstance().getShareForMoneyChannel() & 1) != 0;
      case 2:
        return (ShareConfig.getInstance().getShareForMoneyChannel() & 2) != 0;
      case 3:
        return (ShareConfig.getInstance().getShareForMoneyChannel() & 4) != 0;
      case 4:
        return (ShareConfig.getInstance().getShareForMoneyChannel() & 8) != 0;
    }
    return false;
  }
}
