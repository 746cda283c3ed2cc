/*
 * List of resource entries, each with a size, a checksum and a URL, read under the JSON key value.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SportResouceMd5Model implements Serializable{

    @SerializedName("value")
    public List<ResourceModel> value;

    public class ResourceModel{
        /**
         * Size is read as a string here, not as a number.
         */
        @SerializedName("size")
        public String size;
        /**
         * The JSON key md5Value is stored in md5.
         */
        @SerializedName("md5Value")
        public String md5;
        @SerializedName("url")
        public String url;
    }
}
