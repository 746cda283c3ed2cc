package com.ixrovo.iwear.support.framework.web;

import android.support.v4.content.FileProvider;

/**
 * Serves the files that the pages' upload fields pass on (authority <package>.iwear.fileProvider).
 */
public class IWearFileProvider extends FileProvider {
}
