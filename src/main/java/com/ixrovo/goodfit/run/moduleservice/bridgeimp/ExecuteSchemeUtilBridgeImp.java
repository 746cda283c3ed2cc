/*
 * Forwards navigation and link helpers from the bridge interface to ExecuteSchemeUtil, adding no
 * logic of its own.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import android.content.Context;

import com.ixrovo.healthmodulebridge.businessbridge.ExecuteSchemeUtilBridge;
import com.pingan.papd.utils.ExecuteSchemeUtil;

public class ExecuteSchemeUtilBridgeImp implements ExecuteSchemeUtilBridge {

    @Override
    public void gotoLink(Context context, String url) {
        ExecuteSchemeUtil.gotoLink(context, url);
    }

    @Override
    public void gotoLink(Context context, String url, boolean launchAsFragment, String filters) {
        ExecuteSchemeUtil.gotoLink(context, url, launchAsFragment, filters);
    }

    /**
     * mediaType is passed as the source argument of gotoAuthorMainPageWithSource.
     */
    @Override
    public void gotoAuthorMainPage(Context context, long authorId, String mediaType) {
        ExecuteSchemeUtil.gotoAuthorMainPageWithSource(context, authorId, mediaType);
    }

    /**
     * The name says replace, but this delegates to appendPageSource, so the result is whatever
     * that helper builds from the url and page source.
     */
    @Override
    public String urlReplacePageSource(String url, String pageIdSource) {
        return ExecuteSchemeUtil.appendPageSource(url, pageIdSource);
    }


    @Override
    public void gotoLiveShowHome(Context context) {
        ExecuteSchemeUtil.gotoLiveShowHome(context);
    }


    /**
     * Uses the WithSource variant so the page source travels with the live id.
     */
    @Override
    public void gotoLivePreviewDetail(Context context, long liveId, String pageSource) {
        ExecuteSchemeUtil.gotoLivePreviewDetailWithSource(context, liveId, pageSource);

    }
    @Override
    public void shareDialog(Context context, String url) {

    }
}
