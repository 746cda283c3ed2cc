/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.pingan.api.exception;

/** The app's own request failures (bad parameters, an error response, a failed upload). */
public class JKException extends Exception {
    public JKException(String message) {
        super(message);
    }
}
