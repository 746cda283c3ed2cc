package com.ixrovo.goodfit.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.stub.gateway.AppGateway;
import com.pingan.papd.sns.activity.SnsShareActivity;
import com.pingan.papd.ui.activities.healthdaily.TaskDetailWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aWebLinkOpensThePageAndItsJsCallIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000061");
        // Robolectric's WebView fetches nothing: the page's address only has to be one the app trusts
        String page = "https://alpha.example/app/index.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Resolving the link from a plain activity only starts the web screen; the test then
        // builds that screen itself from the captured intent.
        JkSchemeUtil.resolveScheme(from, null, page);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivityWithStandardLaunch.class.getName(), open.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivityWithStandardLaunch.class, open).setup().get();
        // 300 ms of looper time lets the screen load its page before the URL is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WebView view = web.findViewById(R.id.hybrid_web_view);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        // the page's script asks for the app's version through the hybrid link
        String call = "gofit://hybrid?content=" + URLEncoder.encode("{\"action\":8,\"type\":4,\"callBackId\":\"cb1\"}", "UTF-8");
        // A true return means the client took the gofit link itself; the reply is read back as in
        // the shop tab test.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, call));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(view).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:pajkCallBackMessage(cb1,{"));
        // Cuts from the first { to the last } so only the JSON object is parsed.
        JSONObject version = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, version.getInt("versionCode"));
    }

    @Test
    public void thePagesShareMenuClearCacheMenuTimeCheckAndTaskActionsAreDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000062");
        String page = "https://alpha.example/app/news.html";
        WebViewActivity web = open(WebViewActivityWithStandardLaunch.class, page);
        // The action bar's custom view holds the title buttons that the calls below show.
        View bar = web.getSupportActionBar().getCustomView();
        WebView view = web.findViewById(R.id.hybrid_web_view);

        // the share menu: a share button whose tap opens the share screen for this page
        pageCalls(view, "{\"action\":9,\"type\":8,\"callBackId\":\"cb3\"}");
        View share = bar.findViewById(R.id.hybrid_title_more);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent shareScreen = shadowOf(web).getNextStartedActivity();
        assertEquals(SnsShareActivity.class.getName(), shareScreen.getComponent().getClassName());
        // The share screen is given this page's URL under share_web_page.
        assertEquals(page, shareScreen.getStringExtra("share_web_page"));

        pageCalls(view, "{\"action\":8,\"type\":5,\"callBackId\":\"cb4\"}");
        assertTrue(shadowOf(view).wasClearCacheCalled());

        // A menu with one item, id 3, makes the menu icon in the bar visible.
        pageCalls(view, "{\"action\":9,\"type\":11,\"callBackId\":\"cb5\",\"data\":{\"items\":[{\"id\":3,\"title\":\"收藏\"}]}}");
        assertEquals(View.VISIBLE, bar.findViewById(R.id.menu_icon).getVisibility());

        // timeCheckResult is static, so it is set to -1 first to show that the call writes 0, then
        // set back so other tests start from the same value.
        WebViewActivity.timeCheckResult = -1;
        pageCalls(view, "{\"action\":8,\"type\":2,\"callBackId\":\"cb6\"}");
        assertEquals(0, WebViewActivity.timeCheckResult);
        WebViewActivity.timeCheckResult = -1;

        // a health plan task page offers to delete its task
        WebViewActivity task = open(TaskDetailWebActivity.class, "https://alpha.example/plan/task/41/42/43");
        // The task and group ids go in the call's data; a tap on the button this shows opens a
        // dialog, which is then dismissed.
        pageCalls(task.findViewById(R.id.hybrid_web_view), "{\"action\":5,\"type\":5,\"callBackId\":\"cb7\",\"data\":{\"taskId\":41,\"groupId\":42}}");
        View delete = task.getSupportActionBar().getCustomView().findViewById(R.id.hybrid_title_more);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Both screens are finished by hand at the end of the test.
        web.finish();
        task.finish();
    }

    @Test
    public void aDownloadThatNoAppOpensLeavesThePageOpen() {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000063");
        // A connected Wi-Fi network is made active before the download starts.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebViewActivity web = open(WebViewActivityWithStandardLaunch.class, "https://alpha.example/app/report.html");
        WebView view = web.findViewById(R.id.hybrid_web_view);

        // the page's script saves a file it made itself; no app opens such a link
        shadowOf(app).checkActivities(true);
        // A blob: URL for a 120-byte CSV attachment, which no activity can open.
        shadowOf(view).getDownloadListener().onDownloadStart("blob:https://alpha.example/5d1c",
                "", "attachment; filename=report.csv", "text/csv", 120);
        assertFalse(web.isFinishing());
        web.finish();
    }

    @Test
    public void aPagesCallOpensTheGymInstructorsAndNoUpdatePrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800000064");
        WebViewActivity web = open(WebViewActivityWithStandardLaunch.class, "https://alpha.example/app/gym.html");
        WebView view = web.findViewById(R.id.hybrid_web_view);
        String call = "pajk://hybrid?content=" + URLEncoder.encode("{\"action\":3,\"type\":7,\"callBackId\":\"cb8\",\"data\":{}}", "UTF-8");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, call));
        shadowOf(Looper.getMainLooper()).idle();
        RnSchemeModel model = (RnSchemeModel) shadowOf(app).getNextStartedActivity().getSerializableExtra("rn_scheme_model");
        assertEquals("GymInstructorList", model.componentname);
        // Only one activity starts, the gym list, and no update prompt follows it.
        assertNull(shadowOf(app).getNextStartedActivity());
        web.finish();
    }

    /**
     * Builds the given web screen class with the page under web_url and gives it 300 ms of looper
     * time to load.
     */
    private static WebViewActivity open(Class<? extends WebViewActivity> screen, String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("web_url", page);
        WebViewActivity web = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return web;
    }

    /** The page's script sends a hybrid call, as it does through its link. */
    private static void pageCalls(WebView view, String call) throws Exception {
        String link = "gofit://hybrid?content=" + URLEncoder.encode(call, "UTF-8");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
