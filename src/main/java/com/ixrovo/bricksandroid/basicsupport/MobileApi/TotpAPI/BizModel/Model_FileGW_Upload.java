/*
 * size is a long, so lengths beyond the int range still fit.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * The file gateway's answer to an upload: the key the file is kept under and its address.
 */
public class Model_FileGW_Upload {
    public String fileKey;
    public String url;
    public long size;
}
