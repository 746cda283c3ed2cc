/*
 * Holds the one shared host entry object and registers the kit's React Native modules. The host
 * calls enter(RNKitEnter) once: it stores the entry in a static field, sets up global views
 * through ViewManager.init, and hands a fixed list of module and view-manager classes to
 * ReactModulesPackage. Other code reads the stored entry back through the no-argument enter(),
 * which returns null until the first call has run. The two version accessors return constants and
 * do not depend on the stored entry or on whether enter has run.
 */
package com.ixrovo.reactnative.consult.kit;

import com.ixrovo.reactnative.base.ReactModulesPackage;
import com.ixrovo.reactnative.consult.kit.plugin.aispeech.module.JKNAiSpeechModule;
import com.ixrovo.reactnative.consult.kit.plugin.aispeech.module.JKNUSCEventModule;
import com.ixrovo.reactnative.consult.kit.plugin.album.module.JKNImagePickerManager;
import com.ixrovo.reactnative.consult.kit.plugin.api.JKNApiHelper;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.JKNAudioPlayerModule;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.JKNAudioQueuePlayerModule;
import com.ixrovo.reactnative.consult.kit.plugin.avatardoc.JKN3DDoctorViewManager;
import com.ixrovo.reactnative.consult.kit.plugin.broadcast.JKNBroadcastManager;
import com.ixrovo.reactnative.consult.kit.plugin.camera.RCTCamera.JKNRCTCameraModule;
import com.ixrovo.reactnative.consult.kit.plugin.camera.reactnative.camera.JKNCameraModule;
import com.ixrovo.reactnative.consult.kit.plugin.config.JKNConfigManager;
import com.ixrovo.reactnative.consult.kit.plugin.config.JKNConsultKitVersion;
import com.ixrovo.reactnative.consult.kit.plugin.config.JKNPropsManager;
import com.ixrovo.reactnative.consult.kit.plugin.copy.impl.JKNRNSetPasteboard;
import com.ixrovo.reactnative.consult.kit.plugin.crossing.JKNCrossingBridgeEmitter;
import com.ixrovo.reactnative.consult.kit.plugin.crossing.JKNCrossingBridgeEmitterManager;
import com.ixrovo.reactnative.consult.kit.plugin.device.JKNDeviceMemory;
import com.ixrovo.reactnative.consult.kit.plugin.download.JKNDownloadModule;
import com.ixrovo.reactnative.consult.kit.plugin.download.JKNDownloadStoreModule;
import com.ixrovo.reactnative.consult.kit.plugin.file.module.JKNNetFileManager;
import com.ixrovo.reactnative.consult.kit.plugin.im.audio.JKNImAudioModule;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNDeleteDoctorChatMessage;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNIMLoginStatusObserver;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNImEventEmitter;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNMediaPickerManager;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNQueryDoctorChatHistoryMessage;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNReceiveDoctorChatMessageObserver;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNSendDoctorChatMessage;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNSendDoctorChatMessageResultObserver;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNSendDoctorChatReadACK;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNTopControllerModule;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNUnreadChatMessage;
import com.ixrovo.reactnative.consult.kit.plugin.image.JKNPictureBrowserViewManager;
import com.ixrovo.reactnative.consult.kit.plugin.lifecycle.JKNPageLifeCycleManager;
import com.ixrovo.reactnative.consult.kit.plugin.location.JKNLocationManager;
import com.ixrovo.reactnative.consult.kit.plugin.log.JKNLoggerModule;
import com.ixrovo.reactnative.consult.kit.plugin.mcache.JKNMemoryCacheModule;
import com.ixrovo.reactnative.consult.kit.plugin.network.JKNNetworkStatusListener;
import com.ixrovo.reactnative.consult.kit.plugin.prompt.JKNPromptManager;
import com.ixrovo.reactnative.consult.kit.plugin.screenrotate.JKNRotateManager;
import com.ixrovo.reactnative.consult.kit.plugin.share.impl.JKNRNShareMessage;
import com.ixrovo.reactnative.consult.kit.plugin.unzip.JKNUnZip;
import com.ixrovo.reactnative.consult.kit.plugin.user.JKNUserInfoEventEmitter;
import com.ixrovo.reactnative.consult.kit.plugin.user.JKNUserInfoManager;
import com.ixrovo.reactnative.consult.kit.plugin.video.JKNVideoConsultEventEmitter;
import com.ixrovo.reactnative.consult.kit.plugin.video.JKNVideoConsultViewManager;
import com.ixrovo.reactnative.consult.kit.plugin.video.JKNVolumeBrightnessManager;
import com.ixrovo.reactnative.consult.kit.view.ViewManager;
import com.ixrovo.reactnative.consult.kit.view.sheet.ActionSheetView;

/**
 * Final class with only static members; its only state is the static field below, shared by every
 * caller in the process.
 */
public final class JKNKitManager {
    /**
     * Null until enter(RNKitEnter) runs; each later call replaces the stored value.
     */
    private static RNKitEnter enter;

    /**
     * Each call stores the entry and then repeats ViewManager.init and the full addModules
     * registration. The class list is the complete set of modules this kit exposes to JavaScript,
     * so a new module class must be added here to be registered through this path.
     */
    public static void enter(RNKitEnter pEnter) {
        // The field is assigned before view setup and module registration, so anything those steps
        // reach can already read the new entry through enter().
        enter = pEnter;
        //初始化全局 view
        ViewManager.init();
        //init RN kit
        ReactModulesPackage.addModules(
                ActionSheetView.class,
                JKNVideoConsultEventEmitter.class,
                JKNVolumeBrightnessManager.class,
                JKNVideoConsultViewManager.class,
                JKNNetFileManager.class,
                JKNConfigManager.class,
                JKNConsultKitVersion.class,
                JKNPropsManager.class,
                JKNAudioPlayerModule.class,
                JKNAudioQueuePlayerModule.class,
                JKNRCTCameraModule.class,
                JKNCameraModule.class,
                JKNLocationManager.class,
                JKNUnZip.class,
                JKNNetworkStatusListener.class,
                JKNPageLifeCycleManager.class,
                JKNUserInfoManager.class,
                JKNUserInfoEventEmitter.class,
                JKNPictureBrowserViewManager.class,
                JKNPromptManager.class,
                JKNDownloadStoreModule.class,
                JKNDownloadModule.class,
                JKN3DDoctorViewManager.class,
                JKNApiHelper.class,
                JKNLoggerModule.class,
                JKNMemoryCacheModule.class,
                JKNMediaPickerManager.class,
                JKNTopControllerModule.class,
                JKNDeleteDoctorChatMessage.class,
                JKNSendDoctorChatReadACK.class,
                JKNImEventEmitter.class,
                JKNUnreadChatMessage.class,
                JKNSendDoctorChatMessageResultObserver.class,
                JKNSendDoctorChatMessage.class,
                JKNIMLoginStatusObserver.class,
                JKNReceiveDoctorChatMessageObserver.class,
                JKNQueryDoctorChatHistoryMessage.class,
                JKNImAudioModule.class,
                JKNRNSetPasteboard.class,
                JKNDeviceMemory.class,
                JKNAiSpeechModule.class,
                JKNUSCEventModule.class,
                JKNImagePickerManager.class,
                JKNCrossingBridgeEmitter.class,
                JKNCrossingBridgeEmitterManager.class,
                JKNRotateManager.class,
                JKNBroadcastManager.class,
                JKNRNShareMessage.class
        );
    }

    /**
     * Overloaded getter for the stored entry; it returns null before enter(RNKitEnter) runs, so
     * callers must handle null.
     */
    public static RNKitEnter enter() {
        return enter;
    }

    /**
     * Hard-coded version string; it is not read from build configuration.
     */
    public static String getVersion() {
        return "0.3.3";
    }

    /**
     * Hard-coded integer code; nothing derives it from getVersion, so changing one leaves the
     * other unchanged.
     */
    public static int getVersionCode() {
        return 303;
    }
}
