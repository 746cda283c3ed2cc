/*
 * An empty class with no fields or methods, so it holds no state.
 */
package com.pingan.papd.ui.activities.discover;

public class HealthSquareManager {
}
