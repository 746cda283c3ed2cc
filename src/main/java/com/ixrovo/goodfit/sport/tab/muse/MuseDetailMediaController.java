/*
 * Declares a class in the muse package with no fields or methods.
 */
package com.ixrovo.goodfit.sport.tab.muse;

public class MuseDetailMediaController {
}
