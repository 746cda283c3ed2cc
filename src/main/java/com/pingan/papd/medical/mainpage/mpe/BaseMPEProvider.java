/*
 * Base provider that keeps the parameter map given by the caller and hands back that same map from
 * getParams.
 */
package com.pingan.papd.medical.mainpage.mpe;

import java.util.HashMap;

public abstract class BaseMPEProvider<Param extends HashMap<String , Object>> implements MPEProvider<Param> {

    protected Param params;

    public BaseMPEProvider(Param params){
        this.params=params;
    }

    @Override
    public Param getParams() {
        return params;
    }
}
