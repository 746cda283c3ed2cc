// Plain stand-in for the SVG ellipse element of the RN base SDK (the SDK's drawing code is not in this project): the view is there and draws nothing.
package rn.pajk.com.basemodules.viewmanager.svg.viewmanager;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * A leaf component with no prop setters, so ellipse props sent from JavaScript are not applied.
 */
public class EllipseViewManager extends SimpleViewManager<View> {

    @Override
    public String getName() {
        // This string is the component name JavaScript requests.
        return "RNSVGEllipse";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // Each mounted instance is a new, empty View.
        return new View(reactContext);
    }
}
