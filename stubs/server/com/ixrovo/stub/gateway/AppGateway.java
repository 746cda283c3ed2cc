// Stand-in API gateway (see Gateway): joins the app under test to the one gateway of the test run.
package com.ixrovo.stub.gateway;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.Login.JKLogin;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_UpstreamSmsInfo;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTMagicNumber;

import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One gateway serves a whole test run (the app keeps its device key and settings in static state, so
 * it stays with one gateway). connect points the app at it through JkConfigManager.setAppId and, the
 * first time, lets the app register its device there (JkConfigManager.init, device.registerKey).
 */
public final class AppGateway {
    private static Gateway gateway;

    private AppGateway() {
    }

    /** The running gateway, with the app pointed at it and its device registered; no user logged in. */
    public static synchronized Gateway connect(Context context) {
        if (gateway == null) {
            gateway = Gateway.start();
        }
        JkConfigManager cm = JkConfigManager.getInstance();
        JkConfigManager.setAppContext(context.getApplicationContext());
        cm.setAppId(gateway.url());
        cm.setOsVersion(Build.VERSION.RELEASE);
        MobileApiConfig config = MobileApiConfig.GetInstant();
        if (config.getUserId() != -1) {
            config.cleanUserLogInfo();
        }
        long deadline = System.currentTimeMillis() + 10000;
        while (!cm.isApiEnvOk() || cm.isDispatchPaused() || gateway.device(config.getDeviceToken()) == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not register its device at the gateway");
            }
            if (!cm.isInitializing()) {
                JkConfigManager.init(context.getApplicationContext(), new TTMagicNumber());
            }
            sleep();
        }
        return gateway;
    }

    /** Logs the user of the mobile in through the app's own SMS login (JKLogin), as the login screen does. */
    public static Api_USER_LoginResp login(Context context, String mobile) {
        Gateway g = connect(context);
        await((JkCallback<Api_USER_UpstreamSmsInfo> cb) -> JKLogin.requestSmsCode(mobile, cb));
        Api_USER_LoginResp resp = AppGateway.<Api_USER_LoginResp>await(cb ->
                JKLogin.loginWithSmsPassword(mobile, g.lastSms(mobile), "", cb)).data;
        if (resp == null || resp.uid == -1) {
            throw new AssertionError("login failed");
        }
        return resp;
    }

    /** What starts a request with a callback. */
    public interface Call<T> {
        void start(JkCallback<T> callback);
    }

    /** A callback's status code and data. */
    public static final class Answer<T> {
        public final int code;
        public final T data;

        Answer(int code, T data) {
            this.code = code;
            this.data = data;
        }
    }

    /** Starts the request and waits (up to 10 s) for its callback's onComplete; call it from the test's thread. */
    public static <T> Answer<T> await(Call<T> call) {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Answer<T>> result = new AtomicReference<>();
        call.start((code, data) -> {
            result.set(new Answer<>(code, data));
            done.countDown();
        });
        long deadline = System.currentTimeMillis() + 10000;
        try {
            // on the main thread, runs what the app posts to it meanwhile (callbacks often hop there)
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("no answer within 10 s");
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result.get();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
