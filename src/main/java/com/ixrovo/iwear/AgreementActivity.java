/*
 * Shows an agreement text page whose back icon finishes the activity. The intent's "name" extra
 * chooses the title.
 */
package com.ixrovo.iwear;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.iwear.support.framework.activity.BaseActivity;

public class AgreementActivity extends BaseActivity {
    private TextView contentView;
    private TextView titleView;
    private ImageView backButton;

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.contentView = ((TextView) findViewById(R.id.tv_content));
        this.backButton = ((ImageView) findViewById(R.id.ic_title_bar_back));
        this.titleView = ((TextView) findViewById(R.id.tv_title));
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AgreementActivity.this.finish();
            }
        });
        // Only the exact value "agreement" selects the software license and service agreement
        // title. Any other value falls through to the user privacy agreement title. Both branches
        // render the same Common.htmlContent as HTML, so only the title differs.
        if (getIntent().getStringExtra("name").equals("agreement")) {
            this.contentView.setText(Html.fromHtml(Common.htmlContent));
            this.titleView.setText("软件许可及服务协议");
            return;
        }
        this.contentView.setText(Html.fromHtml(Common.htmlContent));
        this.titleView.setText("用户隐私协议");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }
}
