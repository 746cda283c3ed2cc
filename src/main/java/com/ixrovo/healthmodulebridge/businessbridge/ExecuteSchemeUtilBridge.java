/*
 * Navigation entry points for links, author pages, live-show screens and a share dialog, plus a
 * helper that rewrites a link's page source. DEFAULT performs no navigation and shows nothing.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

import android.content.Context;

public interface ExecuteSchemeUtilBridge {
    ExecuteSchemeUtilBridge DEFAULT = new ExecuteSchemeUtilBridge() {
        @Override
        public void gotoLink(Context context, String uri) {

        }

        @Override
        public void gotoLink(Context context, String uri, boolean hideTitle, String hideBottomNavigator) {

        }

        @Override
        public void gotoAuthorMainPage(Context context, long authorId, String fromTab) {

        }

        @Override
        public void gotoLiveShowHome(Context context) {

        }

        @Override
        public void gotoLivePreviewDetail(Context context, long roomId, String fromTab) {

        }

        @Override
        public void shareDialog(Context context, String uri) {

        }

        @Override
        public String urlReplacePageSource(String link, String targetPageSource) {
            // Returns null rather than the unchanged link, so callers using DEFAULT must handle a
            // null URL.
            return null;
        }
    };

    void gotoLink(Context context, final String uri);

    /**
     * Unlike hideTitle, hideBottomNavigator is passed as a String, and the interface fixes no
     * values for it.
     */
    void gotoLink(Context context, final String uri, boolean hideTitle, String hideBottomNavigator);

    void gotoAuthorMainPage(Context context, long authorId, String fromTab);

    void gotoLiveShowHome(Context context);

    /**
     * @param roomId 房间id
     */
    void gotoLivePreviewDetail(Context context, long roomId, String fromTab);

    /**
     * 分享弹层
     */
    void shareDialog(Context context, String uri);

    String urlReplacePageSource(String link, String targetPageSource);

}
