package com.ixrovo.goodfit.scheme;

import com.ixrovo.goodfit.scheme.model.SchemeData;

/**
 * Router over parsed scheme data; the Boolean result tells whether the scheme was handled.
 */
public abstract class BaseScheme implements IRouter<SchemeData, Boolean> {
}
