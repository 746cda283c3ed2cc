/*
 * Plain holder with public fields and no checks; each field stays null until it is set.
 */
package com.pingan.api.response;

/**
 * One file that the file gateway took: the name it was sent under, the key it is kept under and
 * its address.
 */
public class FileGWResponse {
    public String sourceFileName;
    public String remoteFileName;
    public String url;
}
