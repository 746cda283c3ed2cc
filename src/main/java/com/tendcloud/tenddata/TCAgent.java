// Stand-in entry of the event SDK (the vendor SDK is not to be had): events go through the SDK classes of the first commit and are posted to SdkConfig.reportUrl.
package com.tendcloud.tenddata;

import android.content.Context;

import com.tendcloud.tenddata.kpl.AgentApi;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * The event SDK's entry for the app: records events with their label and parameters.
 */
public class TCAgent {

    public static volatile boolean LOG_ON = false;

    /**
     * Created on first use by agent(), then shared by every call.
     */
    private static AgentApi agent;

    /**
     * Loads AgentImpl by name through its public no-argument constructor and starts it with no app
     * id or channel. Any failure to load or construct becomes an IllegalStateException, so every
     * public method throws until that class is present. synchronized keeps two threads from
     * creating two agents.
     */
    private static synchronized AgentApi agent(Context context) {
        if (agent == null) {
            try {
                Constructor<?> impl = Class.forName("com.tendcloud.tenddata.kpl.AgentImpl").getConstructor();
                impl.setAccessible(true);
                agent = (AgentApi) impl.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            agent.initSdk(context.getApplicationContext(), null, null);
        }
        return agent;
    }

    public static void init(Context context, String appId, String channelId) {
        // On a first call the SDK is started twice: once by agent() with nulls, then here with the
        // real ids.
        agent(context).initSdk(context.getApplicationContext(), appId, channelId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        // label and params may be null; the three-argument form passes null params.
        agent(context).recordEvent(context, eventId, label, params);
    }

    public static String getDeviceId(Context context) {
        return agent(context).getIdentifier(context);
    }
}
