/*
 * Event tracking that modules call through one interface. DEFAULT implements every method as a
 * no-op, so it can stand in when no tracker is installed, and nothing is recorded.
 */
package com.ixrovo.healthmodulebridge.service;

import android.content.Context;

import java.util.Map;

/**
 * Event tracking: clicks, exposures and page times.
 */
public interface AnalysisService {

    /**
     * Fallback: nothing is recorded.
     */
    AnalysisService DEFAULT = new AnalysisService() {
        @Override
        public void onEventMap(Context context, String eventId, String label, Map<String, Object> params) {
        }

        @Override
        public void onEventMapSpm(Context context, String eventId, String label, Map<String, Object> params, String spm) {
        }

        @Override
        public void onExposureBatchEvent(String eventId, String label, Map<String, Object> params, String spm) {
        }

        @Override
        public void onRealTimeEventMap(Context context, String eventId, Map<String, Object> params) {
        }

        @Override
        public void onPageResume(Context context, String pageId) {
        }

        @Override
        public void onPagePause(Context context, String pageId) {
        }
    };

    /**
     * A click-style event: eventId names it, label and params add detail.
     */
    void onEventMap(Context context, String eventId, String label, Map<String, Object> params);

    /**
     * The same event with an spm value attached.
     */
    void onEventMapSpm(Context context, String eventId, String label, Map<String, Object> params, String spm);

    /**
     * Exposures are sent in batches and take no Context.
     */
    void onExposureBatchEvent(String eventId, String label, Map<String, Object> params, String spm);

    /**
     * An event with no label, for immediate reporting.
     */
    void onRealTimeEventMap(Context context, String eventId, Map<String, Object> params);

    /**
     * Page time is reported as a resume and a pause carrying the same pageId.
     */
    void onPageResume(Context context, String pageId);

    void onPagePause(Context context, String pageId);
}
