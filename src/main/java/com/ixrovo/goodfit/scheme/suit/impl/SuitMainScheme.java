/*
 * Suit scheme handler whose handle method returns null, not true or false, for every input.
 */
package com.ixrovo.goodfit.scheme.suit.impl;

import android.content.Context;

import com.ixrovo.goodfit.scheme.BaseScheme;
import com.ixrovo.goodfit.scheme.model.SchemeData;

public class SuitMainScheme extends BaseScheme
{
    @Override
    public Boolean handle(Context context, SchemeData data)
    {
        return null;
    }
}
