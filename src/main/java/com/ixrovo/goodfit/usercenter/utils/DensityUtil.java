package com.ixrovo.goodfit.usercenter.utils;

import com.ixrovo.support.util.DisplayUtil;

/**
 * Sizes of the user centre's views (dp to pixels, screen width): the shared display helper.
 */
public class DensityUtil extends DisplayUtil {
}
