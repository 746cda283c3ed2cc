/*
 * A plain response body carrying one corner entry per requested booth.
 */
package com.pingan.papd.health.homepage.widget.mine;

import java.util.List;

/** The corner info of the booths asked for. */
public class Api_CONSULTASSIST_BoothResp {
    public List<Api_CONSULTASSIST_BoothDTO> booths;
}
