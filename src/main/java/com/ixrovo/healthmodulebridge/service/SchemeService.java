/*
 * Opens the app's scheme urls, with or without a SchemeExecutor that takes the outcome. DEFAULT
 * ignores every url and never calls an executor back, so a page waiting on a result gets nothing.
 */
package com.ixrovo.healthmodulebridge.service;

import android.content.Context;

import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;

/**
 * Opens the app's scheme links.
 */
public interface SchemeService {

    /**
     * Fallback: no link is opened.
     */
    SchemeService DEFAULT = new SchemeService() {
        @Override
        public void operateScheme(Context context, String schemeUrl) {
        }

        @Override
        public void operateScheme(Context context, SchemeExecutor executor, String schemeUrl) {
        }
    };

    /**
     * Opens the url with nobody to tell of the result.
     */
    void operateScheme(Context context, String schemeUrl);

    /**
     * The executor is told the link's result.
     */
    void operateScheme(Context context, SchemeExecutor executor, String schemeUrl);
}
