/*
 * Decides whether a page id is on a fixed allow list, and only for one specific host app id. The
 * check fails when SDK info is missing, the page id is empty, or the configured appId differs.
 * Otherwise it succeeds only on an exact, case-sensitive match against the literal ids listed, and
 * it keeps no state beyond reading the current SDK info.
 */
package com.pingan.anydoor.hybird.utils;

import android.text.TextUtils;

import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * 白名单检测
 */
public class WhitelistChecker {

    /**
     * Cheap rejections come first; every branch below returns immediately, so their order does not
     * affect the result.
     */
    public static boolean isWhitelisted(String appPageId) {


        // Missing SDK info rejects everything before the page id is looked at.
        if (PAAnydoorInternal.getInstance().getAnydoorInfo() == null)
            return false;

        // Both null and empty ids are rejected.
        if (TextUtils.isEmpty(appPageId))
            return false;

        String appId = PAAnydoorInternal.getInstance().getAnydoorInfo().appId;

        // Comparing from the literal keeps a null appId from throwing; it is simply rejected.
        if (!"PA00200000000_01_APP".equals(appId))
            return false;



        // Ids sharing a prefix, such as the _RS variants, are separate entries; a prefix alone
        // never matches, so allowing a new id means adding another branch like these.
        if ("PA03300000000_02_BDB_RS".equals(appPageId))
            return true;

        if ("PA03300000000_02_BDB".equals(appPageId))
            return true;

        if ("PA03300000000_02_BDB2.0".equals(appPageId))
            return true;

        if ("PA00500000000_02_SXBDKH_RS".equals(appPageId))
            return true;

        if ("PA01100000000_02_ZED".equals(appPageId))
            return true;

        if ("PA03300000000_02_ZYD".equals(appPageId))
            return true;

        if ("PA01100000000_02_ZED_RS".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBAILC6H".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBQYQLBY".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBWQDY".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBFXPD".equals(appPageId))
            return true;

        if ("PA03300000000_02_BZB2ZN".equals(appPageId))
            return true;

        if ("PA02500000000_02_YLXSZBZB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBSD".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBCS".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBZHY-SZ".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBGDLBSZ".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBWYEXLB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBWYLB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBHQLB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBLB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBQTLB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBRZTLB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZB_RS".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBJJ_RS".equals(appPageId))
            return true;

        if ("PA02500000000_02_MBZB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBYX_RS".equals(appPageId))
            return true;

        if ("PA02500000000_02_BZBSY_RS".equals(appPageId))
            return true;

        if ("PA02500000000_02_YLXBZB".equals(appPageId))
            return true;

        if ("PA02500000000_02_BDBZB".equals(appPageId))
            return true;

        if ("PA03300000000_02_BDBDB".equals(appPageId))
            return true;

        if ("PA03300000000_02_BDXZED".equals(appPageId))
            return true;

        // Anything not listed above, including ids that differ only in case, is rejected.
        return false;
    }
}
