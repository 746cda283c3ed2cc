/*
 * Contract for turning a scheme's JSON text into an RN page's parameter JSON.
 */
package com.pingan.plugin.rn.router.bundle;

/**
 * Turns the JSON of a medical scheme into the JSON that its RN page takes; null when it can't.
 */
public abstract class SchemeJsonParser {

    public abstract String parse(String schemeJson);
}
