/*
 * Checks the React Native share module: text from JS reaches the system clipboard, a capture that
 * cannot be decoded is rejected, and a copy call settles its promise. The first test goes through
 * the bridge module, which takes its implementation from the host's pool. The second test calls
 * the implementation directly.
 */
package com.pingan.papd.medrn.impl.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.share.impl.JKNRNShareMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNShareMessageImplTest {

    @Test
    public void jsCopiesTextAndAnUnreadableCaptureIsNotShared() {
        // the host's pool, as RNMedicalManager registers it for this module
        RNBridgeManager.setObjectPool((context, module) ->
                JKNRNShareMessage.RN_NAME.equals(module) ? new RNShareMessageImpl() : null);
        RnHost host = new RnHost();
        // The module gets its implementation from the pool when it is initialized, so initialize()
        // comes before the calls.
        JKNRNShareMessage module = new JKNRNShareMessage(host.context);
        module.initialize();

        module.updateNativePasteboard("Dr. Wang, room 12", new RnHost.RecordingPromise());
        ClipboardManager clipboard = (ClipboardManager) host.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the exact text that was sent.
        assertEquals("Dr. Wang, room 12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RnHost.RecordingPromise share = new RnHost.RecordingPromise();
        // "%%not base64%%" cannot be decoded as an image, so the share fails with that message.
        module.showMessageCaptureToWechat("%%not base64%%", "1", share);
        assertEquals("share image failed", share.message);
    }

    @Test
    public void jsAwaitingTheCopyIsAnswered() {
        RNShareMessageImpl impl = new RNShareMessageImpl();
        // The implementation is initialized with a context directly, bypassing the bridge module.
        impl.initialize(new RnHost().context);
        RnHost.RecordingPromise copy = new RnHost.RecordingPromise();
        impl.updateNativePasteboard("Dr. Wang, room 12", copy);
        // The promise must be settled, so a JS caller awaiting the copy does not hang.
        assertTrue(copy.settled);
    }
}
