/*
 * Exercises the scheme router: a link goes first to listeners whose host matches, here regardless
 * of case, and otherwise to a registered ISchemeBase, which gets the index of the matched path.
 * The handler built by base() appends each call to routed, so assertions compare an exact routing
 * trace. SchemeRegister is a singleton, so tearDown empties its listeners and schemeBases after
 * every test to keep one test's registrations out of the next.
 */
package com.pingan.schemerouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemeRegisterTest {

    private final List<String> routed = new ArrayList<>();

    private ISchemeBase base(final String host, final String... paths) {
        return new ISchemeBase() {
            public String getHost() {
                return host;
            }

            public String[] getPaths() {
                return paths;
            }

            public int getPathCount() {
                return paths.length;
            }

            public boolean handleScheme(Context context, Object targetView, int paramNum, Uri params) {
                // paramNum indexes paths, so the trace names the path that matched; the exec
                // suffix shows the targetView arrived as the SchemeExecutor.
                routed.add(host + ":" + paths[paramNum] + " " + params + (targetView instanceof SchemeExecutor ? " exec" : ""));
                return true;
            }
        };
    }

    @After
    public void tearDown() {
        SchemeRegister.getInstance().listeners.clear();
        SchemeRegister.getInstance().schemeBases.clear();
    }

    @Test
    public void executeRoutesTheLinkToThePageOfItsHostAndPath() {
        SchemeRegister.getInstance().schemeBases.add(base("image", "viewer", "other"));
        SchemeExecutor page = (message, result, code) -> { };
        // The link ends in a space that is gone from the recorded Uri, while %7B%7D stays encoded.
        JkSchemeUtil.execute(RuntimeEnvironment.getApplication(), "pajk://image/viewer?content=%7B%7D ", page);
        assertEquals("[image:viewer pajk://image/viewer?content=%7B%7D exec]", routed.toString());
    }

    @Test
    public void listenersComeFirstAndHostsFallBackToPaths() {
        SchemeRegister register = SchemeRegister.getInstance();
        register.schemeBases.add(base("pay", "pay"));
        register.listeners.add(new ISchemeListener() {
            public boolean handle(SchemeData data) {
                routed.add("listener " + data.path + " " + data.query);
                // Even though handle returns false, openScheme below returns true and the pay base
                // is not called. SchemeData.query carries the content value, 42 here.
                return false;
            }

            public String getHost() {
                return "PAY";
            }
        });
        assertTrue(register.openScheme(null, null, "pajk://pay/order?content=42"));
        assertEquals("[listener order 42]", routed.toString());

        register.listeners.clear();
        routed.clear();
        // Host mypay still reaches the base registered for host pay, through its path pay, as
        // index 0.
        assertTrue(register.openScheme(null, null, "pajk://mypay/x"));
        assertEquals("[pay:pay pajk://mypay/x]", routed.toString());

        // A wrong scheme and an unregistered host both give false without reaching any handler,
        // which the size of 1 confirms.
        assertFalse(register.openScheme(null, null, "https://pay/order"));
        assertFalse(register.openScheme(null, null, "pajk://shop/order"));
        assertEquals(1, routed.size());
    }
}
