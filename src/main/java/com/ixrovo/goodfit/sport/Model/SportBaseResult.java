/*
 * Base for responses that carry a shared baseResult status object, which every subclass inherits.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SportBaseResult implements Serializable{

    @SerializedName("baseResult")
    public SportSexbodyBaseResult baseResult;

}
