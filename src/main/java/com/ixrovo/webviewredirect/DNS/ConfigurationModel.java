/*
 * Describes the HTTP DNS configuration. Gson fills the comma-separated strings from JSON, and
 * parseModelFromJson splits each non-empty one into its matching list; otherwise that list stays
 * empty. parseJsonByDefaultValue instead builds a model holding only the pre-resolve domain
 * string, with every other field at its default. Callers read the package-visible fields directly.
 */
package com.ixrovo.webviewredirect.DNS;

import android.text.TextUtils;

import com.ixrovo.support.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

class ConfigurationModel {

    // comma-separated DNS server urls
    String httpsDnsServerUrls;
    /**
     * Starts as an empty list. parseModelFromJson replaces it with the split string, a fixed-size
     * list that rejects add or remove, only when that string is non-empty.
     */
    List<String> m_listHttpsDnsServerUrls = new ArrayList<>();

    // comma-separated host names of the domains that are not resolved
    String unsupportedDomains;
    List<String> m_listUnsupportedDomains = new ArrayList<>();

    // comma-separated file extensions that are not resolved
    String unsupportedExtensions;
    List<String> m_listUnsupportedExtensions = new ArrayList<>();

    // comma-separated host names of domains that support to resolve from httpdns
    String supportedDomains;
    List<String> m_listSupportedDomains = new ArrayList<>();

    // host name of domains that will be pre-resolved
    String preResolveDomains;

    // interval to refresh httpdns config
    int refreshInterval = 3660;

    public ConfigurationModel() {
    }

    public static ConfigurationModel parseModelFromJson(String jsonValue) {
        // A null result from GsonUtil ends the parse with null before any splitting.
        ConfigurationModel model = GsonUtil.fromJson(jsonValue, ConfigurationModel.class);
        if (model == null) {
            return null;
        }

        if (!TextUtils.isEmpty(model.httpsDnsServerUrls)) {
            // split keeps blanks and spaces, so "a, b,,c" gives "a", " b", "", "c". Trailing empty
            // entries are dropped, so "a,b," gives two items.
            model.m_listHttpsDnsServerUrls = Arrays.asList(model.httpsDnsServerUrls.split(","));
        }

        if (!TextUtils.isEmpty(model.unsupportedDomains)) {
            model.m_listUnsupportedDomains = Arrays.asList(model.unsupportedDomains.split(","));
        }

        if (!TextUtils.isEmpty(model.supportedDomains)) {
            model.m_listSupportedDomains = Arrays.asList(model.supportedDomains.split(","));
        }

        if (!TextUtils.isEmpty(model.unsupportedExtensions)) {
            model.m_listUnsupportedExtensions = Arrays.asList(model.unsupportedExtensions.split(","));
        }
        return model;
    }

    static ConfigurationModel parseJsonByDefaultValue(String jsonValue) {
        ConfigurationModel model = null;
        try {
            // Invalid JSON or a missing "preResolveDomains" key throws here. The catch prints it
            // and the method returns null.
            JSONObject jsonObject = new JSONObject(jsonValue);
            String preHosts = jsonObject.getString("preResolveDomains");
            if (preHosts != null) {
                model = new ConfigurationModel();
                model.preResolveDomains = preHosts;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
