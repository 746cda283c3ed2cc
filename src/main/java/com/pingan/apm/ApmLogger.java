/*
 * Declares an APM logger class that has no members.
 */
package com.pingan.apm;

public class ApmLogger {
}
