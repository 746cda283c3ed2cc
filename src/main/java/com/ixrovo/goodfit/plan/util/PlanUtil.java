/*
 * Builds a deep-link URL that opens a page by component name: a JSON object with fixed plugin and
 * module ids, the page name, type "1" and a params object is URL-encoded as UTF-8 and appended
 * after the content= query key. Any exception while building returns null.
 */
package com.ixrovo.goodfit.plan.util;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PlanUtil {

    public static String buildOpenPageUrl(String pageName, JSONObject arg) {
        try {
            JSONObject content = new JSONObject();
            content.put("pluginid", "RN_GOFIT_Suit");
            content.put("moduleid", "Suit");
            content.put("componentname", pageName);
            content.put("type", "1");
            // A non-null arg becomes params as given; a null arg gets default params with
            // hideNavigationBar set to true.
            if(arg != null) {
                content.put("params", arg);
            } else {
                JSONObject params = new JSONObject();
                try {
                    params.put("hideNavigationBar", true);
                } catch (Exception e) {
                }
                content.put("params", params);
            }
            StringBuilder builder = new StringBuilder();
            builder.append("gofit://global_rn_opennewpage?content=");
            String data = content.toString();
            // If encoding fails, the raw JSON text is appended instead.
            try {
                data = URLEncoder.encode(data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.append(data);
            return builder.toString();
        } catch(Exception e) {
        }
        return null;
    }

}
