/*
 * Base for the per-module page openers. A subclass fixes the plugin and module ids, and gotoPage
 * packs them with a component name and JSON params into RouterParams for a new MedicalPageRouter.
 */
package com.pingan.plugin.rn.router;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a page (component) of one RN plugin module through MedicalPageRouter.
 */
public abstract class ModulePageWrapper {

    private final String pluginId;
    private final String moduleId;

    protected ModulePageWrapper(String pluginId, String moduleId) {
        this.pluginId = pluginId;
        this.moduleId = moduleId;
    }

    /**
     * Returns the router's answer unchanged; params may be null when a parser gives nothing.
     */
    public boolean gotoPage(Context context, String page, String params) {
        Map<String, Object> map = new HashMap<>();
        map.put("plugin_id", pluginId);
        map.put("module_id", moduleId);
        map.put("component_name", page);
        map.put("params", params);
        return new MedicalPageRouter().route(new RouterParams(context, map));
    }
}
