/*
 * Wires the medical React Native screens into the host app. `init` runs three registrations in
 * sequence: a router that maps scheme models to IM and pre-consult activities, an object pool that
 * maps a module name to its bridge implementation, and the native modules, view managers and the
 * kit entry with app, device and user data. It then initialises the consult page manager. The
 * static version and app-name helpers cache their first usable result in static fields, and the
 * kit entry reads through them.
 */
package com.pingan.plugin.rn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixrovo.iwear.R;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.framework.Library.DevInfoUtil;
import com.ixrovo.goodfit.sport.widget.rn.RNPromptImpl;
import com.ixrovo.reactnative.base.ReactModulesPackage;
import com.ixrovo.reactnative.base.router.RnRouterInterface;
import com.ixrovo.reactnative.base.router.RnRouterManager;
import com.ixrovo.reactnative.consult.kit.JKNKitManager;
import com.ixrovo.reactnative.consult.kit.RNKitEnter;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.bridge.RNMedObjectPool;
import com.ixrovo.reactnative.consult.kit.plugin.aispeech.module.JKNAiSpeechModule;
import com.ixrovo.reactnative.consult.kit.plugin.album.impl.RNAlbumCameraImpl;
import com.ixrovo.reactnative.consult.kit.plugin.album.module.JKNImagePickerManager;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.JKNAudioPlayerModule;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.JKNAudioQueuePlayerModule;
import com.ixrovo.reactnative.consult.kit.plugin.avatardoc.JKN3DDoctorViewManager;
import com.ixrovo.reactnative.consult.kit.plugin.broadcast.JKNBroadcastManager;
import com.ixrovo.reactnative.consult.kit.plugin.config.JKNConfigManager;
import com.ixrovo.reactnative.consult.kit.plugin.config.JKNPropsManager;
import com.ixrovo.reactnative.consult.kit.plugin.download.JKNDownloadModule;
import com.ixrovo.reactnative.consult.kit.plugin.download.JKNDownloadStoreModule;
import com.ixrovo.reactnative.consult.kit.plugin.file.module.JKNNetFileManager;
import com.ixrovo.reactnative.consult.kit.plugin.im.audio.JKNImAudioModule;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNDeleteDoctorChatMessage;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNIMLoginStatusObserver;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNMediaPickerManager;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNQueryDoctorChatHistoryMessage;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNReceiveDoctorChatMessageObserver;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNSendDoctorChatMessage;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNSendDoctorChatMessageResultObserver;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNSendDoctorChatReadACK;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNUnreadChatMessage;
import com.ixrovo.reactnative.consult.kit.plugin.image.JKNPictureBrowserViewManager;
import com.ixrovo.reactnative.consult.kit.plugin.location.JKNLocationManager;
import com.ixrovo.reactnative.consult.kit.plugin.log.JKNLoggerModule;
import com.ixrovo.reactnative.consult.kit.plugin.mcache.JKNMemoryCacheModule;
import com.ixrovo.reactnative.consult.kit.plugin.prompt.JKNPromptManager;
import com.ixrovo.reactnative.consult.kit.plugin.unzip.JKNUnZip;
import com.ixrovo.reactnative.consult.kit.plugin.user.JKNUserInfoManager;
import com.ixrovo.reactnative.consult.kit.plugin.user.RNUserInfo;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.pingan.papd.medrn.impl.aispeech.AiSpeechImpl;
import com.pingan.papd.medrn.impl.avatardoctor.JKN3DDoctorView;
import com.pingan.papd.medrn.impl.broadcast.RNMedBroadCastImpl;
import com.pingan.papd.medrn.impl.config.RNMedConfigManagerImpl;
import com.pingan.papd.medrn.impl.config.RNMedPropsModuleImpl;
import com.pingan.papd.medrn.impl.file.RNNetFileImpl;
import com.pingan.papd.medrn.impl.im.RNAlbumMediaImpl;
import com.pingan.papd.medrn.impl.im.RNQueryDoctorChatHistoryMessageImpl;
import com.pingan.papd.medrn.impl.im.RNUnreadChatMessageImpl;
import com.pingan.papd.medrn.impl.location.RNMedLocationManagerImpl;
import com.pingan.papd.medrn.impl.log.RNLoggerImpl;
import com.pingan.papd.medrn.impl.picture.RNPictureBrowserImpl;
import com.pingan.papd.medrn.impl.share.RNSetPasteboardImpl;
import com.pingan.papd.medrn.impl.share.RNShareMessageImpl;
import com.pingan.papd.medrn.impl.user.RNMedUserInfoManagerImpl;
import com.pingan.papd.medrn.impl.user.UserInfoWrapper;
import com.pingan.papd.medrn.impl.video.JKNVideoConsultView;
import com.pingan.papd.medrn.impl.video.RNVideoConsultViewManagerImpl;
import com.pingan.plugin.rn.audioplay.RNAudioPlayerImpl;
import com.pingan.plugin.rn.audioplay.RNQueueAudioPlayerImpl;
import com.pingan.plugin.rn.download.RNKDownload2Impl;
import com.pingan.plugin.rn.download.RNKLocalStore2Impl;
import com.pingan.plugin.rn.lifecircle.JKAppLifeCircleModule;
import com.pingan.plugin.rn.mcache.RNLocalCacheImpl;
import com.pingan.plugin.rn.page.RNConsultPageManager;
import com.pingan.plugin.rn.page.RNInnerIMActivity;
import com.pingan.plugin.rn.page.RNPersonalDoctorIMActivity;
import com.pingan.plugin.rn.page.RNPreConsultActivity;
import com.pingan.plugin.rn.page.RNRobotCoachIMActivity;
import com.pingan.plugin.rn.page.RNSocialIMActivity;
import com.pingan.plugin.rn.premission.PermissionsAndroidModule;
import com.pingan.plugin.rn.recyclerview.RnRecyclerViewManager;
import com.pingan.plugin.rn.screenshot.RNScreenShotModule;
import com.pingan.plugin.rn.screenshot.vm.JKNScreenShotView;
import com.pingan.plugin.rn.traincompete.RNRunTrainCompletedModule;
import com.pingan.plugin.rn.unzip.RNKUnZipImpl;
import com.pingan.plugin.rn.util.DisplayMetricsUtil;
import com.pingan.plugin.rn.viewshot.RNViewShotModule;

/**
 * Only static members, so the class holds process-wide state: the cached version code, version
 * name and app name.
 */
public final class RNMedicalManager {

    /**
     * -1 marks "not yet read". `getVersionCode` only trusts values above zero, so a read that
     * yields zero or less is retried on the next call.
     */
    private static int versionCode = -1;

    /**
     * An empty string marks "not yet read"; `getVersionName` retries until it gets a non-empty
     * name.
     */
    private static String versionName = "";
    /**
     * Nothing guards against a second call, so calling it again repeats every registration below.
     * The page manager is initialised last, after the router, bridge pool and module list are in
     * place.
     */
    public static void init(final Application application) {

        registerRouter();
        registerBridgeObjectPool();
        registerModulesAndKit(application);

        RNConsultPageManager.init(application);
    }

    /**
     * The pool answers by module name. Each request builds a fresh implementation object rather
     * than reusing one. A null return means this app supplies no bridge for that name.
     */
    private static void registerBridgeObjectPool() {
        // Checks run top to bottom and the first match wins. Adding a name to an earlier
        // null-returning group therefore hides any later branch for the same name.
        RNBridgeManager.setObjectPool(new RNMedObjectPool() {
            @Override
            public IMedRNBridge createBridge(ReactContext context, String module) {
                // these chat modules get no bridge implementation here
                if (JKNDeleteDoctorChatMessage.RN_NAME.equals(module) || JKNIMLoginStatusObserver.RN_NAME.equals(module)) {
                    // Because `equals` is called on the constant, a null `module` never matches
                    // here or below. It falls through every check and ends at the final `return
                    // null`.
                    return null;
                }

                // Of the chat-related names, only chat history and unread count get an
                // implementation. The observer, send, read-ack and IM audio names are answered
                // with null.
                if (JKNQueryDoctorChatHistoryMessage.RN_NAME.equals(module)) {
                    return new RNQueryDoctorChatHistoryMessageImpl();
                } else if (JKNReceiveDoctorChatMessageObserver.RN_NAME.equals(module) || JKNSendDoctorChatMessage.RN_NAME.equals(module)
                        || JKNSendDoctorChatMessageResultObserver.RN_NAME.equals(module) || JKNSendDoctorChatReadACK.RN_NAME.equals(module)) {
                    // Returning null here, rather than falling through, keeps these names out of
                    // the general lookup below.
                    return null;
                } else if (JKNUnreadChatMessage.RN_NAME.equals(module)) {
                    return new RNUnreadChatMessageImpl();
                } else if (JKNImAudioModule.RN_NAME.equals(module)) {
                    // The IM audio module is answered with null before the general lookup, as the
                    // chat send and observe modules are.
                    return null;
                }

                // General plugin lookup, keyed mostly by each module's `RN_NAME` constant. A few
                // names are matched as string literals, so renaming one on the JavaScript side
                // means editing the literal here.
                if (JKNPictureBrowserViewManager.RN_NAME.equals(module)) {
                    return new RNPictureBrowserImpl();
                } else if (JKNAiSpeechModule.RN_NAME.equals(module)) {
                    // The React context is used only by the speech implementation; every other
                    // branch ignores it.
                    return new AiSpeechImpl(context);
                } else if (JKNImagePickerManager.RN_NAME.equals(module)) {
                    return new RNAlbumCameraImpl();
                } else if (JKNNetFileManager.RN_NAME.equals(module)) {
                    return new RNNetFileImpl();
                } else if ("JKNVideoConsultViewManager".equals(module)) {
                    return new RNVideoConsultViewManagerImpl();
                } else if (JKNPropsManager.RN_NAME.equals(module)) {
                    return new RNMedPropsModuleImpl();
                } else if (JKNConfigManager.RN_NAME.equals(module)) {
                    return new RNMedConfigManagerImpl();
                } else if (JKNUserInfoManager.RN_NAME.equals(module)) {
                    return new RNMedUserInfoManagerImpl();
                } else if (JKNBroadcastManager.RN_NAME.equals(module)) {
                    return new RNMedBroadCastImpl();
                } else if (JKNLocationManager.RN_NAME.equals(module)) {
                    return new RNMedLocationManagerImpl();
                } else if (JKNLoggerModule.RN_NAME.equals(module)) {
                    return new RNLoggerImpl();
                } else if (JKNMediaPickerManager.RN_NAME.equals(module)) {
                    return new RNAlbumMediaImpl();
                } else if ("RNSetPasteboard".equals(module)) {
                    return new RNSetPasteboardImpl();
                } else if ("RNShareMessage".equals(module)) {
                    return new RNShareMessageImpl();
                } else if (JKNDownloadModule.RN_NAME.equals(module)) {
                    return new RNKDownload2Impl();
                } else if (JKNDownloadStoreModule.RN_NAME.equals(module)) {
                    return new RNKLocalStore2Impl();
                } else if (JKNUnZip.RN_NAME.equals(module)) {
                    return new RNKUnZipImpl();
                } else if (JKNAudioPlayerModule.RN_NAME.equals(module)) {
                    return new RNAudioPlayerImpl();
                } else if (JKNAudioQueuePlayerModule.RN_NAME.equals(module)) {
                    return new RNQueueAudioPlayerImpl();
                } else if (JKNPromptManager.RN_NAME.equals(module)) {
                    return new RNPromptImpl();
                } else if(JKNMemoryCacheModule.RN_NAME.equals(module)){
                    return new RNLocalCacheImpl();
                }

                // Any name not listed above, including a misspelt one, ends here with no bridge.
                return null;
            }
        });
    }

    /**
     * Module classes are added by class object, not by instance. View managers go through
     * `addViewManager`, kept separate from plain modules. The anonymous `RNKitEnter` captures
     * `application` so the kit can resolve app name and version later.
     */
    private static void registerModulesAndKit(final Application application) {
        // Plain native modules are added by class here. The view managers that follow use a
        // separate call.
        ReactModulesPackage.addModule(PermissionsAndroidModule.class);
        ReactModulesPackage.addModule(DisplayMetricsUtil.class);
        ReactModulesPackage.addModule(JKAppLifeCircleModule.class);
        ReactModulesPackage.addModule(RNViewShotModule.class);
        ReactModulesPackage.addModule(JKN3DDoctorViewManager.class);
        ReactModulesPackage.addModule(RNScreenShotModule.class);
        ReactModulesPackage.addModule(RNRunTrainCompletedModule.class);
        ReactModulesPackage.addModule(com.pingan.plugin.rn.msglist.RNCoreDataManager.class);
        ReactModulesPackage.addModule(com.pingan.plugin.rn.controller.JKNViewControllerManager.class);
        // View classes go through `addViewManager` instead of `addModule`.
        ReactModulesPackage.addViewManager(JKNVideoConsultView.class);
        ReactModulesPackage.addViewManager(JKN3DDoctorView.class);
        ReactModulesPackage.addViewManager(RnRecyclerViewManager.class);
        ReactModulesPackage.addViewManager(JKNScreenShotView.class);
        // Each getter is evaluated on every call, so device token, channel and user info reflect
        // the state at the moment the kit asks.
        JKNKitManager.enter(new RNKitEnter() {
            @Override
            public String getDeviceToken() {
                // The token is read on each call from the API config singleton, not captured once
                // at registration.
                return MobileApiConfig.GetInstant().GetDeviceToken();
            }

            @Override
            public String getAppCode() {
                // A fixed app code, returned as-is.
                return "43";
            }

            @Override
            public String getAppName() {
                // Goes through the static helper, so the label lookup happens once and later calls
                // return the cached name.
                return RNMedicalManager.getAppName(application);
            }

            @Override
            public String getChannelId() {
                return ConfigReader.getChannelId();
            }

            @Override
            public WritableMap createWritableMap() {
                return Arguments.createMap();
            }

            @Override
            public String getVersionName() {
                // Delegates to the cached helper. `application` is never null here, so the
                // hard-coded fallback in the helper is not used on this path.
                return RNMedicalManager.getVersionName(application);
            }

            @Override
            public int getVersionCode() {
                return RNMedicalManager.getVersionCode(application);
            }

            @Override
            public String getFileUploadUrl() {
                // The upload, CDN and IM endpoints are constant strings returned on every call;
                // changing a host means editing these methods.
                return "https://file.example/upload?tfsGroupId=0";
            }

            @Override
            public int getClientType() {
                // A fixed client type, returned as-is.
                return 0x04;
            }

            @Override
            public String getCdnUrl() {
                return "https://cdn.example/";
            }

            @Override
            public String getImBaseUrl() {
                return "https://message.example/";
            }

            @Override
            public String getImApiUrl() {
                return "https://message.example/";
            }

            @Override
            public String getImFileUploadUrl() {
                return "https://message.example/tfs.do";
            }

            @Override
            public RNUserInfo getUserInfo() {
                // A new wrapper is built on each call, so every request reads the current user
                // fields.
                UserInfoWrapper userInfoWrapper = new UserInfoWrapper();
                // Concatenating with "" turns the user id into text, for example 123 becomes
                // "123". Nickname, image URL and token are passed through unchanged.
                return new RNUserInfo(userInfoWrapper.getUserId() + "", userInfoWrapper.getNickName(), userInfoWrapper.getImgUrl(), userInfoWrapper.getUserToken());
            }

        });
    }

    /**
     * `canHandle` and `handle` repeat the same five condition triples. Adding a route means adding
     * the same triple to both, or a model accepted by one won't be recognised by the other.
     */
    private static void registerRouter() {
        RnRouterManager.setRouter(new RnRouterInterface() {
            @Override
            public boolean canHandle(RnSchemeModel model) {
                // All three fields must match exactly and case-sensitively. For the robot route
                // the plugin id must be the RobotIM id, with both module id and component name
                // equal to "Crater".
                if ("RN_Common_Medical_SocialDoctor".equals(model.pluginid) && "SocialDoctor".equals(model.moduleid) &&
                        "SocialDoctorIM".equals(model.componentname)) {
                    return true;
                } else if ("RN_Common_Medical_ConsultIM".equals(model.pluginid) && "ConsultIM".equals(model.moduleid) &&
                        "ConsultIM".equals(model.componentname)) {
                    return true;
                } else if ("RN_Common_Medical_PrivateIM".equals(model.pluginid) && "PrivateIM".equals(model.moduleid) &&
                        "PrivateIM".equals(model.componentname)) {
                    return true;
                } else if ("RN_Common_Medical_RobotIM".equals(model.pluginid) && "Crater".equals(model.moduleid) &&
                        "Crater".equals(model.componentname)) {
                    return true;
                }  else if ("RN_Common_Medical_PreConsult".equals(model.pluginid) && "PreConsult".equals(model.moduleid) &&
                        "GuideInquiry".equals(model.componentname)) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void handle(Context context, RnSchemeModel model) {
                // If no branch below matches, `intent` stays null and is handed to `startActivity`
                // as null.
                Intent intent = null;
                if ("RN_Common_Medical_SocialDoctor".equals(model.pluginid) && "SocialDoctor".equals(model.moduleid) &&
                        "SocialDoctorIM".equals(model.componentname)) {
                    intent = RNSocialIMActivity.createIntent(context, model.params);
                } else if ("RN_Common_Medical_ConsultIM".equals(model.pluginid) && "ConsultIM".equals(model.moduleid) &&
                        "ConsultIM".equals(model.componentname)) {
                    intent = RNInnerIMActivity.createIntent(context, model.params);
                } else if ("RN_Common_Medical_PrivateIM".equals(model.pluginid) && "PrivateIM".equals(model.moduleid) &&
                        "PrivateIM".equals(model.componentname)) {
                    intent = RNPersonalDoctorIMActivity.createIntent(context, model.params);
                } else if ("RN_Common_Medical_RobotIM".equals(model.pluginid) && "Crater".equals(model.moduleid) &&
                        "Crater".equals(model.componentname)) {
                    intent = RNRobotCoachIMActivity.createIntent(context, model.params);
                } else if ("RN_Common_Medical_PreConsult".equals(model.pluginid) && "PreConsult".equals(model.moduleid) &&
                        "GuideInquiry".equals(model.componentname)) {
                    // Unlike the four IM routes, which use each activity's `createIntent`, this
                    // route builds the intent inline. It copies plugin id, module id, component
                    // name and params into extras and sets the event flag to true.
                    intent = new Intent(context, RNPreConsultActivity.class);
                    intent.putExtra("intent_key_plugin_id", model.pluginid);
                    intent.putExtra("intent_key_module_id", model.moduleid);
                    intent.putExtra("intent_key_component_name", model.componentname);
                    intent.putExtra("intent_key_params", model.params);
                    intent.putExtra("intent_key_eventflag", true);
                }


                // Whatever `intent` ends up as after the matching above is passed on here.
                ReactUtils.startActivity(context, intent);
            }
        });
    }

    /**
     * Empty means "not yet resolved". Once filled, the name is kept for the life of the process.
     */
    private static String appName = "";
    /**
     * The first call reads the label resource from the package info and stores it. Later calls
     * return the stored string without touching the `PackageManager`.
     */
    public static String getAppName(Context context) {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        // `getPackageInfo` with flags 0 is used only to reach `applicationInfo.labelRes`, the
        // resource id of the app label.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the app name string resource from this module's `R`
            // class is used instead.
            appName = context.getResources().getString(R.string.app_name);
        } finally {
            // any other failure still returns the cached name
            return appName;
        }
    }

    /**
     * Cached after the first positive read. With a null context the hard-coded code is returned
     * but not cached, so a later call with a real context still reads the installed value.
     */
    public static int getVersionCode(Context context) {
        // A positive cached value is returned without another read. Zero or -1 both fall through
        // to a fresh read.
        if (versionCode > 0) return versionCode;
        // This fallback is returned only when no context is available.
        if (context == null) return 52100;
        // Whatever `DevInfoUtil` returns is stored. If it is not positive, the guard above makes
        // the next call read again.
        versionCode = DevInfoUtil.getVersionCode(context);
        return versionCode;
    }

    /**
     * Same caching pattern as `getVersionCode`: a non-empty name is kept, and the null-context
     * fallback is returned without being stored.
     */
    public static String getVersionName(Context context) {
        // `TextUtils.isEmpty` treats both null and "" as unset. A null result from the read below
        // is therefore retried on the next call instead of being returned from cache.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        // This fallback is returned only when no context is available.
        if (context == null) return "5.21.0";
        versionName = DevInfoUtil.getVersionName(context);
        return versionName;
    }

}
