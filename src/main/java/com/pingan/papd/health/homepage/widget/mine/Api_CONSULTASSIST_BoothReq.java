/*
 * A plain request body: several booth codes sent together.
 */
package com.pingan.papd.health.homepage.widget.mine;

import java.util.List;

/** The booth codes whose corner info is asked for. */
public class Api_CONSULTASSIST_BoothReq {
    public List<String> boothCodes;
}
