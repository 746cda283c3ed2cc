/*
 * A plain data holder for title bar settings. Each field is a string with a getter and a setter
 * and no checks, so a missing value stays null and any other text is kept as given. Callers must
 * compare the flag strings themselves.
 */
package com.pingan.anydoor.hybird.model;

/**
 * What the page wants in its title bar: the title and the more, share and personal buttons ("Y"/"N").
 */
public class NavigationBarInfo {
    private String title;
    private String isShowMore;
    private String isShowShare;
    private String isShowPersonal;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsShowMore() {
        return isShowMore;
    }

    public void setIsShowMore(String isShowMore) {
        this.isShowMore = isShowMore;
    }

    public String getIsShowShare() {
        return isShowShare;
    }

    public void setIsShowShare(String isShowShare) {
        this.isShowShare = isShowShare;
    }

    public String getIsShowPersonal() {
        return isShowPersonal;
    }

    public void setIsShowPersonal(String isShowPersonal) {
        this.isShowPersonal = isShowPersonal;
    }
}
