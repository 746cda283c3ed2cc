/*
 * Bottom-sheet activity that lets the user either share a link or open the material page for an
 * item. The ShareContent arrives as a serializable intent extra; its ext data, when present, is
 * parsed into item share info used only to tag analytics with the item's spu id. Each of the two
 * actions can fire once, then closes the activity. Tapping the blank area or cancel just finishes.
 * When no ShareContent arrived, both actions do nothing and only closing works.
 */
package com.pingan.papd.health.shareformoney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.share.SchemeSnsShareManager;
import com.ixrovo.hm.sdk.android.entity.Api_MERCENARY_ItemShareInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.sharemodule.shareformoney.ShareForMoneyEventHelper;
import com.ixrovo.sharemodule.shareformoney.ShareForMoneyMaterialActivity;
import com.ixrovo.sharemodule.entity.ShareContent;

import java.io.Serializable;

import org.json.JSONException;

public class ShareForMoneySelectActivity extends Activity {
    private ShareContent shareContent;
    /**
     * Stays null unless parsing succeeds and yields a non-zero spuId, so events are skipped for a
     * missing or zero id.
     */
    private Api_MERCENARY_ItemShareInfo itemShareInfo;
    private TextView titleView;
    private View blankView;
    private TextView cancelView;
    private ImageView shareLinkIcon;
    private TextView shareLinkText;
    private ImageView downloadIcon;
    private TextView downloadText;

    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * The clicked flag stops a double tap from starting two shares before finish takes effect;
     * icon and label share the flag because they share this listener.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        boolean clicked = false;
        @Override
        public void onClick(View v) {
            if (!clicked && shareContent != null) {
                clicked = true;
                // The share is handed to SchemeSnsShareManager with this activity as context
                // before the activity finishes.
                SchemeSnsShareManager.prepareShare(ShareForMoneySelectActivity.this, shareContent);

                if (itemShareInfo != null) {
                    ShareForMoneyEventHelper.sendShareLinkClick(ShareForMoneySelectActivity.this, itemShareInfo.spuId);
                }

                finish();
            }
        }
    };

    /**
     * Guarded the same way as the share listener but with its own flag; it starts the material
     * activity with the same ShareContent.
     */
    private View.OnClickListener materialClickListener = new View.OnClickListener() {
        boolean clicked = false;
        @Override
        public void onClick(View v) {
            if (!clicked && shareContent != null) {
                clicked = true;
                startActivity(ShareForMoneyMaterialActivity.createIntent(ShareForMoneySelectActivity.this, shareContent));

                if (itemShareInfo != null) {
                    ShareForMoneyEventHelper.sendShareTuwenClick(ShareForMoneySelectActivity.this, itemShareInfo.spuId);
                }

                finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_sfm_select_layout);

        // Runs before views are wired so the fields the click listeners read are already set.
        loadShareData();

        titleView = (TextView)findViewById(R.id.share_for_money_title);
        blankView = findViewById(R.id.v_blank);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        shareLinkIcon = (ImageView)findViewById(R.id.iv_share_link);
        shareLinkText = (TextView)findViewById(R.id.tv_share_link);
        downloadIcon = (ImageView)findViewById(R.id.iv_download_material);
        downloadText = (TextView)findViewById(R.id.tv_download_material);

        // color the title text from the ninth character on
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.share_for_money_and_fetch_treasure));
        // The span starts at index 9, so the title string must be at least nine characters long or
        // setSpan throws; the color is applied up to the end of the string.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6f00")), 9, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);

        blankView.setOnClickListener(finishListener);
        cancelView.setOnClickListener(finishListener);
        shareLinkIcon.setOnClickListener(shareClickListener);
        shareLinkText.setOnClickListener(shareClickListener);
        downloadIcon.setOnClickListener(materialClickListener);
        downloadText.setOnClickListener(materialClickListener);
    }

    /**
     * Reads the extra under the literal key "EXTEA_SHARE_CONTENT"; callers must use that exact
     * spelling. A missing intent, extra, or wrong type leaves shareContent null.
     */
    private void loadShareData() {
        final Intent intent = getIntent();
        if (intent != null) {
            final Serializable shareContentSer = intent.getSerializableExtra("EXTEA_SHARE_CONTENT");
            if (shareContentSer instanceof ShareContent) {
                shareContent = (ShareContent)shareContentSer;
            }
        }

        // Parsing is attempted only when ext and its data string are non-empty; a JSONException is
        // printed and leaves itemShareInfo null without affecting shareContent.
        if (shareContent != null && shareContent.ext != null && !TextUtils.isEmpty(shareContent.ext.data)) {
            try {
                Api_MERCENARY_ItemShareInfo shareInfo = Api_MERCENARY_ItemShareInfo.deserialize(shareContent.ext.data);

                if (shareInfo != null && shareInfo.spuId != 0) {
                    itemShareInfo = shareInfo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
