/*
 * Shows the action bar with the title. When the launching intent carries share data, it also
 * registers that content with the page and adds a share icon.
 */
package com.ixrovo.goodfit.webview;

import android.content.Intent;
import android.view.View;

import com.ixrovo.hm.sdk.android.entity.ShareData;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.utils.SchemeUtil;

public class WebViewHasTitleActivity extends WebViewActivity
{

    @Override
    protected void applyTopbarStatus(Intent preIntent)
    {
        // Without an action bar, the native-back call is skipped too; a null title becomes an
        // empty one.
        if (getActionBar() != null)
        {
            getActionBar().show();
            showNativeBackInH5(false);
        }

        if (title != null)
        {
            setTitle(title);
        }
        else
        {
            setTitle("");
        }

        updateNavigation();
        showShareEntry(preIntent);
    }

    @Override
    public void hideMoreIcon()
    {

    }
    
    private void showShareEntry(Intent intent)
    {
        try
        {
            // A missing extra ends quietly. Any failure, including a cast error on an extra of
            // another type, is swallowed so the page still opens. The share scheme is handled
            // before the icon is added, so a failure there leaves no icon.
            ShareData shareData = (ShareData) intent.getSerializableExtra("share_info");

            if (shareData == null)
            {
                return;
            }

            SchemeUtil.handleScheme(webView, this, SchemeUtil.buildScheme("pajk://share?" , 
            		shareData.serialize().toString()));
            EventHelper.onEvent(this, "pajk_loadingpage_share_component_show");

            showMoreView(R.drawable.jkrl_share_icon, new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    EventHelper.onEvent(WebViewHasTitleActivity.this, "pajk_loadingpage_share_component_click");
                    SchemeUtil.instance.openShare(WebViewHasTitleActivity.this, "Advertisement");
                }
            });

        }
        catch (Exception e)
        {
        	// we don't need crash in this case
        }

    }
}
