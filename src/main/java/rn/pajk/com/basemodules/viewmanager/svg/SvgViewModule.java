// Plain stand-in for the SVG module of the RN base SDK (the SDK's drawing code is not in this project).
package rn.pajk.com.basemodules.viewmanager.svg;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * A native module with no methods or constants. It only makes the name below resolvable from
 * JavaScript.
 */
public class SvgViewModule extends ReactContextBaseJavaModule {

    public SvgViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // This differs from the view's own name, RNSVGSvgView.
        return "RNSVGSvgViewManager";
    }
}
