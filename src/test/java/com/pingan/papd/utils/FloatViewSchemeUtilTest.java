package com.pingan.papd.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;
import android.widget.VideoView;

import com.ixrovo.healthmodulebridge.BridgeManager;
import com.ixrovo.video.floatvideo.FloatVideoView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatViewSchemeUtilTest {

    @After
    public void closeTheFloatVideo() throws Exception {
        FloatVideoView.getSingleInstance(RuntimeEnvironment.getApplication()).hide("");
        Field instance = FloatVideoView.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BridgeManager.get().getFloatVideoViewBridge().setCallBack(null);
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void theFloatVideoStartsAtTheLinksPosition() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        String playUrl = Base64.encodeToString("https://media.example.org/v.mp4".getBytes(), Base64.NO_WRAP);
        String link = SchemeUtil.buildScheme("pajk://floatvideo?",
                "{\"playUrl\":\"" + playUrl + "\",\"position\":15000,\"positionFrequency\":0.5}");

        FloatViewSchemeUtil.handleFloatScheme(null, app, link);

        VideoView video = (VideoView) FloatVideoView.getSingleInstance(app).getChildAt(0);
        assertEquals(15000, video.getCurrentPosition());
    }
}
