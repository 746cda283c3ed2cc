/*
 * Holds one page of private doctor news rows and whether another page follows.
 */
package com.pingan.papd.medical.mainpage.ventity.dnews;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The news of the user's private doctors shown on the main page.
 */
public class PDoctorNews {
    /** the headline rows (and the list's footer row) */
    public List<AbsItemInfo<?>> headlineInfos = new ArrayList<>();
    public boolean hasNext;
}
