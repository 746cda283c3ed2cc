// Plain stand-in for a lazily loaded container of the RN base SDK (the SDK's drawing code is not in this project): the view is there and draws nothing.
package rn.pajk.com.basemodules.viewmanager.swiperefreshlayout;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * As a ViewGroupManager, it lets JavaScript nest children inside this container. The FrameLayout
 * holds them while React Native's layout places them.
 */
public class RCTLazyLoadViewManager extends ViewGroupManager<FrameLayout> {

    @Override
    public String getName() {
        // JavaScript looks the component up by this exact name.
        return "RCTLazyLoadView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        // Each mounted instance is a new, empty FrameLayout.
        return new FrameLayout(reactContext);
    }
}
