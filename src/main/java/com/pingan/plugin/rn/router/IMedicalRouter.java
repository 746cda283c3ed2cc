/*
 * Generic router contract: route takes the page parameters and returns a result.
 */
package com.pingan.plugin.rn.router;

/**
 * Opens a page of the medical part from its parameters P, answering R.
 */
public interface IMedicalRouter<P, R> {

    R route(P params);
}
