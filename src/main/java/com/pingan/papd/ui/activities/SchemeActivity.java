package com.pingan.papd.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.pingan.papd.utils.SchemeUtil;

public class SchemeActivity extends FragmentActivity{
    //是否在 onResume 时 finish
    private boolean shouldFinish = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
        registerFinishReceiver();
    }

    protected void initFromIntent() {
        // Reset first so each new intent decides afresh; a missing intent, bundle or SchemeItem
        // leaves it true, so the activity just closes on resume.
        shouldFinish = true;
        Intent intent=getIntent();
        if(intent==null){
            Log.w("SchemeActivity", "init()--->: intent maybe not null!");
            return;
        }
        Bundle bundle=intent.getExtras();
        if(bundle==null){
            Log.w("SchemeActivity", "init()--->: bundle maybe not null!");
            return;
        }
        Object obj=bundle.get(SchemeItem.EXTRA);
        if(!(obj instanceof SchemeItem)){
            Log.w("SchemeActivity", "init()--->: obj maybe not instanceof SchemeItem!");
            return;
        }
        SchemeItem schemeItem=(SchemeItem)obj;
        SchemeUtil.handleScheme(this,schemeItem.type,schemeItem.content);
        // Checked after handleScheme has run, so the scheme is handled either way; only the finish
        // is skipped.
        if(schemeItem.type!=null&&(schemeItem.type.equals("BANNER_CON_GROUP_CHAT")||schemeItem.type.equals("CHAT_GROUP"))
                ||SchemeUtil.matchScheme(schemeItem.content, "pajk://dialog?")
                ){
            shouldFinish=false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent() return the new intent, so its SchemeItem is handled.
        setIntent(intent);
        initFromIntent();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // Skipping the finish sets the flag back to true, so only the first resume after such a
        // scheme is spared and the next one finishes.
        if (shouldFinish) {
            finish();
        } else {
            shouldFinish = true;
        }
        super.onResume();
    }

    private BroadcastReceiver finishReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(context==null||intent==null){
                return;
            }
            if(intent!=null&&intent.getAction()!=null&&intent.getAction().equals("action_finish_schemeactivity_string")){
                finish();
            }
        }
    };

    private void registerFinishReceiver(){
        final IntentFilter filter = new IntentFilter();
        filter.addAction("action_finish_schemeactivity_string");
        registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if(finishReceiver != null)
            unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
