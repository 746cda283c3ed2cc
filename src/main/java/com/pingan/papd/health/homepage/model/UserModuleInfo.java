/*
 * Serializable response model that holds a user type and two floor objects, each with its own
 * amounts, texts, links and product list. Every nested class is itself Serializable, so an
 * instance can be serialized as a whole tree. ReSpuInfo is the product entry type shared by both
 * floors and by NewUserWelfareInfo.
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description:新人大礼包和新人福利区接口
 */

public class UserModuleInfo implements Serializable {

    /**
     * Fixed IDs, here and in every nested class, keep serialized data readable as long as each
     * class's fields stay compatible.
     */
    private static final long serialVersionUID = -7425393659949893847L;

    public String userType;
    public NewUserWelfareFloor newUserWelfareFloor;
    public MallNewUserFloor mallNewUserFloor;

    /**
     * Floor holding a title, two amounts, a jump link, one ReSpInfo and a product list.
     */
    public static class NewUserWelfareFloor implements Serializable {

        private static final long serialVersionUID = 1465331539960175097L;

        public String title;

        public long specAmount;

        public long redSpecAmount;

        public String jumpUrl;

        public ReSpInfo reSpInfo;

        public List<ReSpuInfo> spuInfoList;
    }

    public static class MallNewUserFloor implements Serializable {

        private static final long serialVersionUID = -8129516564101685337L;

        /**
         * Int constants, which widen to long when compared with the long specStatus field. Nothing
         * in this class checks that field against them.
         */
        public static final int STATUS_UNCOLLECTED = 0;

        public static final int STATUS_RECEIVED = 1;

        public long specStatus;

        public long specAmount;

        public long specId;

        public long sillAmount;

        public String title;

        public String leadText;

        public String gotoButtonText;

        public String buttonText;

        public String gotoUrl;

        public List<ReSpuInfo> spuInfoList;
    }

    /**
     * Details of one offer, reached through NewUserWelfareFloor.reSpInfo.
     */
    public static class ReSpInfo implements Serializable {

        private static final long serialVersionUID = 5331185268511280037L;

        public long specId;

        public String specTitle;

        public String specSubTitle;

        public long specAmount;

        public long redSpecAmount;

        public long redSpecId;

        public long exAmount;

        public String specUrl;

        public String buttonText;
    }

    /**
     * One product entry with prices, texts and a link.
     */
    public static class ReSpuInfo implements Serializable {

        private static final long serialVersionUID = -7460184499694559540L;

        public long id;

        public String picture;

        public String url;

        public long price;

        public long afterCouponPrice;

        public String priceText;

        public String spuName;

        public String strategy;

        public String dot;

        // 是否已曝光
        public boolean mIsExposure;
    }
}
