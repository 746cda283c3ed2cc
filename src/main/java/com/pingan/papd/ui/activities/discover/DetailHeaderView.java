/*
 * Builds the header of a post detail screen: a WebView showing the post's link page, a source row
 * naming the post's first forum, and a list of related suggestions. The constructor inflates
 * square_detail_native_layout into this view, configures the WebView and calls refreshContent.
 * refreshContent reads actionItems and postsInfo each time it runs and shows or hides each section
 * from them. Links clicked inside the page never navigate the WebView; MyWebClient hands them to
 * the app's scheme and link handlers.
 */
package com.pingan.papd.ui.activities.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.ActionItem;
import com.ixrovo.hm.sdk.android.entity.PostsGroup;
import com.ixrovo.hm.sdk.android.entity.PostsInfo;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.DirConstants;
import com.ixrovo.usercenter.utils.H5SafeBrowseSetting;
import com.valrato.webviewsetting.CookieUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.ui.views.SchedulerView;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.NavigationUtils;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.TranslateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailHeaderView extends LinearLayout{

    private Context context = null;
    private WebView webView;

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

    private PostsInfo postsInfo;

    SchedulerView schedulerView;
    private ForumAdapter forumAdapter = null;
    List<ActionItem> actionItems;
    private HabitClick habitClick = null;
    private boolean expanded =false;
    private MyWebClient webClient = null;

    private String forumName;
    private long forumId;

    private RelativeLayout sourceTitleLayout;
    private LinearLayout suggestionsLayout;
    private LinearLayout commentsLayout;
    private TextView sourceView;
    private CookieUtil cookieUtil;

    public DetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }
    public void initView(Context context){
        // attachToRoot is true, so the layout's children become children of this LinearLayout and
        // the findViewById calls below reach them.
        LayoutInflater.from(this.context).inflate(R.layout.square_detail_native_layout, this, true);
        schedulerView = (SchedulerView) findViewById(R.id.forum_listview);
        webView = (WebView) findViewById(R.id.webview_content);
        sourceTitleLayout = (RelativeLayout) findViewById(R.id.ll_source_title);
        suggestionsLayout = (LinearLayout) findViewById(R.id.ll_relative_suggestions);
        commentsLayout = (LinearLayout) findViewById(R.id.ll_new_comments);

        sourceView = (TextView) findViewById(R.id.tv_source);

        webView.setWebViewClient(new MyWebClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // File access is off, so the page cannot open file URLs. JavaScript, DOM storage,
        // databases and the app cache are on, and the cache is kept under
        // DirConstants.getCacheDir.
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(DirConstants.getCacheDir(this.context));
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);

        // setting user-agent for web view
        String userAgent = "pajk_" + LocalUtils.getVersionCode(context) + "_android";
        // Replaces the whole user agent: version code 512 gives "pajk_512_android", with no
        // standard browser part.
        webSettings.setUserAgentString(userAgent);

        // setSafeBrowsingEnabled exists only from API 26. Any Throwable from the call is ignored,
        // so construction continues with the WebView's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean safeBrowsingEnabled = H5SafeBrowseSetting.isSafeBrowsingEnabled(getContext());
            try {
                webSettings.setSafeBrowsingEnabled(safeBrowsingEnabled);
            } catch (Throwable ignore) {
            }
        }
        cookieUtil = new CookieUtil(this.context, null);
        // During construction postsInfo is still null, so this first pass skips the source row and
        // the page load; they appear on a later call after the fields are filled.
        refreshContent();
    }


    @SuppressLint("SimpleDateFormat")
    public void refreshContent() {

        if(!TranslateUtil.isEmpty(actionItems) && schedulerView != null) { //如果没有推荐帖子,不显示相关推荐
            suggestionsLayout.setVisibility(VISIBLE);
            // A new ForumAdapter is built on every refresh from the current actionItems,
            // habitClick and expanded values.
            forumAdapter = new ForumAdapter(context,actionItems,habitClick,expanded);
            schedulerView.setAdapter(forumAdapter);
            schedulerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Positions beyond actionItems are ignored. A click is forwarded only when
                    // both clickListener and the current adapter are set.
                    if (position < actionItems.size()) {
                        ForumAdapter adapter = (ForumAdapter) schedulerView.getAdapter();
                        if (clickListener != null && adapter != null) {
                            clickListener.onAdapterItemClick(adapter, position);
                        }
                    }
                }
            });
        }
        else{
            suggestionsLayout.setVisibility(GONE);
        }

        if(postsInfo != null && postsInfo.posts != null){
            // Needs a non-empty forum name list and a non-empty id array, and uses only their
            // first entries; otherwise the source row is hidden.
            if(!TranslateUtil.isEmpty(postsInfo.posts.forumName) && postsInfo.posts.forumId != null && postsInfo.posts.forumId.length > 0 ) { //如果没有板块来源不显示来源模块
                forumName = postsInfo.posts.forumName.get(0);
                forumId = postsInfo.posts.forumId[0];
                sourceTitleLayout.setVisibility(VISIBLE);
                sourceTitleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtils.placeholderNavigation(context, forumId, forumName);
                        Map<String, Object> mapParam = new HashMap<>();
                        mapParam.put("id", forumId);
                        mapParam.put("forumName", forumName);
                        EventHelper.trackWithMapLegacy(DetailHeaderView.this.getContext(), "Comment_crumb_click", null, mapParam);
                    }
                });
                if (!TextUtils.isEmpty(forumName)) {
                    sourceView.setText(getResources().getString(R.string.app_label_from) + forumName);
                }
            }
            else{
                sourceTitleLayout.setVisibility(GONE);
            }

            // Only http or https links are loaded. Cookies for the URL are synced first so the
            // page request carries them.
            String imgUrl = postsInfo.LinkUrl;
            if(!TextUtils.isEmpty(imgUrl) && URLUtil.isNetworkUrl(imgUrl) && webView != null){
                cookieUtil.syncCookies(imgUrl);
                webView.loadUrl(imgUrl);
            }
        }
    }

    /**
     * @param postsGroupList 帖子所属群组
     */
    public void setGroupId(List<PostsGroup> postsGroupList){
        // Needs forumAdapter, which refreshContent builds only when it shows the suggestions
        // section.
        forumAdapter.setPostsGroups(postsGroupList);
    }

    class MyWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Always returns true, so the WebView never follows a link itself. App scheme URLs go to
         * SchemeUtil.handleScheme, other non-null URLs go to ExecuteSchemeUtil.openLink, and a
         * null URL is consumed with no action.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (SchemeUtil.isScheme(url)) {
                SchemeUtil.handleScheme(null, DetailHeaderView.this.context, url);
                return true;
            }else{
                if(url != null) {
                    ExecuteSchemeUtil.openLink(DetailHeaderView.this.context,url);
                }
            }
            return true;
        }
    }

    /**
     * Receives suggestion item clicks from the list's item listener; it stays null unless a caller
     * assigns it.
     */
    public ViewClickInterface clickListener = null;

}
