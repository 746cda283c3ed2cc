/*
 * Collects this SDK's native module classes and view manager classes and passes them to
 * ReactModulesPackage as two class sets, with registerModules as the single public entry point.
 * Two private builders each create a fresh HashSet on every call, so no state is kept between
 * calls. Classes, not instances, are handed over. Because a HashSet is used, the order in which
 * classes are added carries no meaning, and a class listed twice would be kept once.
 */
package rn.pajk.com.basemodules;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.ixrovo.reactnative.base.ReactModulesPackage;

import java.util.HashSet;

import rn.pajk.com.basemodules.nativemodule.ApiDispatcher;
import rn.pajk.com.basemodules.nativemodule.ApiManager;
import rn.pajk.com.basemodules.nativemodule.LocalMessageAndroid;
import rn.pajk.com.basemodules.nativemodule.RNAudioPlayerManager;
import rn.pajk.com.basemodules.nativemodule.RNCurrentBundle;
import rn.pajk.com.basemodules.nativemodule.RNDeviceInfoManager;
import rn.pajk.com.basemodules.nativemodule.RNEvent;
import rn.pajk.com.basemodules.nativemodule.RNLog;
import rn.pajk.com.basemodules.nativemodule.RNNavigator;
import rn.pajk.com.basemodules.nativemodule.RNSDKVersion;
import rn.pajk.com.basemodules.nativemodule.RNScheme;
import rn.pajk.com.basemodules.nativemodule.RNStatusBar;
import rn.pajk.com.basemodules.nativemodule.RNUserInfoManager;
import rn.pajk.com.basemodules.viewmanager.gradientview.ReactGradientViewManager;
import rn.pajk.com.basemodules.viewmanager.lottie.LottieAnimationViewManager;
import rn.pajk.com.basemodules.viewmanager.pickerview.PickerViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.SvgViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.SvgViewModule;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.CircleViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.ClipPathViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.DefsViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.EllipseViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.GroupViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.ImageViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.LineViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.LinearGradientManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.PathViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.RadialGradientViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.RectViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.SymbolManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.TSpanViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.TextPathViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.TextViewManager;
import rn.pajk.com.basemodules.viewmanager.svg.viewmanager.UseViewManager;
import rn.pajk.com.basemodules.viewmanager.swiperefreshlayout.RCTLazyLoadViewManager;
import rn.pajk.com.basemodules.viewmanager.swiperefreshlayout.RCTSwipeRefreshLayoutManager;

/**
 * 基础模块(SDK module)
 */

public class ReactBaseModules {


    /**
     * Passes native modules before view managers. Each call rebuilds both sets and passes them
     * again, so nothing here guards against being called more than once.
     */
    public static void registerModules(){

        //init  native module registration
        ReactModulesPackage.addNativeModules(getNativeModuleClasses());

        //init ViewManager registration
        ReactModulesPackage.addViewManagers(getViewManagerClasses());
    }

    /**
     * Builds the set of native module classes. The bounded wildcard makes the compiler reject any
     * class that does not extend NativeModule.
     */
    private static HashSet<Class<? extends NativeModule>> getNativeModuleClasses(){
        HashSet<Class<? extends NativeModule>> nativeModulesContainer = new HashSet<>();
        nativeModulesContainer.add(ApiDispatcher.class);
        nativeModulesContainer.add(ApiManager.class);
        nativeModulesContainer.add(RNAudioPlayerManager.class);
        nativeModulesContainer.add(RNCurrentBundle.class);
        nativeModulesContainer.add(RNDeviceInfoManager.class);
        nativeModulesContainer.add(RNEvent.class);
        nativeModulesContainer.add(RNNavigator.class);
        nativeModulesContainer.add(RNScheme.class);
        nativeModulesContainer.add(RNSDKVersion.class);
        nativeModulesContainer.add(RNUserInfoManager.class);
        nativeModulesContainer.add(LocalMessageAndroid.class);
        nativeModulesContainer.add(RNLog.class);
        // SvgViewModule goes in this set because it is a NativeModule, while the SVG view managers
        // go in the view manager set, so SVG classes appear in both builders.
        nativeModulesContainer.add(SvgViewModule.class);
        nativeModulesContainer.add(RNStatusBar.class);
        // Holds fourteen classes. Adding one takes a single add call here.
        return nativeModulesContainer;
    }


    /**
     * Builds the set of view manager classes, with the bound written on the raw ViewManager type
     * because ViewManager is generic.
     */
    private static HashSet<Class<? extends ViewManager>> getViewManagerClasses(){
        HashSet<Class<? extends ViewManager>> viewModulesContainer = new HashSet<>();

        viewModulesContainer.add(ReactGradientViewManager.class);
        viewModulesContainer.add(RCTSwipeRefreshLayoutManager.class);
        viewModulesContainer.add(RCTLazyLoadViewManager.class);
        viewModulesContainer.add(PickerViewManager.class);
        viewModulesContainer.add(LottieAnimationViewManager.class);

        // From here to the end come the managers from the svg.viewmanager package, with
        // SvgViewManager from the svg package added last. Grouping them has no effect on what the
        // HashSet holds.
        viewModulesContainer.add(CircleViewManager.class);
        viewModulesContainer.add(ClipPathViewManager.class);
        viewModulesContainer.add(DefsViewManager.class);
        viewModulesContainer.add(EllipseViewManager.class);
        viewModulesContainer.add(GroupViewManager.class);
        viewModulesContainer.add(ImageViewManager.class);
        viewModulesContainer.add(LinearGradientManager.class);
        viewModulesContainer.add(LineViewManager.class);
        viewModulesContainer.add(PathViewManager.class);
        viewModulesContainer.add(RadialGradientViewManager.class);
        viewModulesContainer.add(RectViewManager.class);
        viewModulesContainer.add(SymbolManager.class);
        viewModulesContainer.add(TextPathViewManager.class);
        viewModulesContainer.add(TextViewManager.class);
        viewModulesContainer.add(TSpanViewManager.class);
        viewModulesContainer.add(UseViewManager.class);
        viewModulesContainer.add(SvgViewManager.class);

        // Holds twenty-two classes: five general view managers and seventeen SVG managers.
        return viewModulesContainer;
    }


}
