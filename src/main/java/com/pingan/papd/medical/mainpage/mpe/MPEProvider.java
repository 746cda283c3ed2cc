package com.pingan.papd.medical.mainpage.mpe;

import java.util.HashMap;

/**
 *<p>
 *  mpe 提供 通用的参数
 * </p>
 */
public interface MPEProvider<Param extends HashMap<String,Object>> {
    /**
     * Returns the common parameters that providers supply.
     */
    public Param getParams();
}
