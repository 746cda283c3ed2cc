/*
 * Declares an empty utility class in the API exception package.
 */
package com.pingan.api.exception;

public class ExceptionUtil {
}
