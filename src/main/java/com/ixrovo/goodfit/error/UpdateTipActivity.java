/*
 * Shows an update prompt with two buttons. One starts UpdateChecker's update check and closes the
 * prompt; the other just closes it.
 */
package com.ixrovo.goodfit.error;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.home.appupdate.UpdateChecker;
import com.ixrovo.iwear.R;

/**
 * 引导用户更新应用的提示页面
 */
public class UpdateTipActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pop_update layout must contain btn_update_app and btn_close_pop, which initViews
        // looks up by id.
        setContentView(R.layout.pop_update);
        initViews();
    }

    private void initViews() {
        TextView one = (TextView) findViewById(R.id.btn_update_app);
        TextView two = (TextView) findViewById(R.id.btn_close_pop);

        // The check receives this activity as its context before finish is called.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateChecker.checkAppUpdate(UpdateTipActivity.this);
                finish();
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
