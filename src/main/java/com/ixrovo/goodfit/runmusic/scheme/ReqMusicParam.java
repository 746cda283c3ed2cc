/*
 * Serializable holder for one cid string, set at construction.
 */
package com.ixrovo.goodfit.runmusic.scheme;

import java.io.Serializable;

public class ReqMusicParam implements Serializable{
    public String cid;
    public ReqMusicParam(String cid){
        this.cid=cid;
    }
}
