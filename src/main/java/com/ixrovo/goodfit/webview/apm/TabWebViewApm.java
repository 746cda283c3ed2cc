/*
 * Offers a timeline-report entry point whose body drops every list it receives.
 */
package com.ixrovo.goodfit.webview.apm;

import java.util.List;

/**
 * Tab内的Webview的APM.
 *
 * 不上传timeLine 数据
 */
public class TabWebViewApm {

    public void reportTimeLines(List<WebViewTimeLine> lines) {
        //disable
    }
}
