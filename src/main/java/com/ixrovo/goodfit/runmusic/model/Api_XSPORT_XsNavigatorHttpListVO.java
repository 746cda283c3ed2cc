/*
 * Holds a navigator response: a single self entry, a list of entries and totalCount. Each entry
 * describes one navigator node, with its path, images, content counts and album selection state.
 */
package com.ixrovo.goodfit.runmusic.model;

import java.util.List;

public class Api_XSPORT_XsNavigatorHttpListVO {
    public Api_XSPORT_XsNavigatorHttpVO self;
    public List<Api_XSPORT_XsNavigatorHttpVO> list;
    public int totalCount;

    public class Api_XSPORT_XsNavigatorHttpVO {
        public String routeId;

        public String id;

        public String pid;

        public String path;

        public String name;

        public int type;

        public String ico;

        public String images;

        public int weight;

        public int status;

        public int lev;

        public String outId;

        public String routeCode;

        public int outType;

        public int numOfContent;

        public int numOfSubscribe;

        public int numOfComment;

        public int numOfAgree;

        /**
         * Stored as an int; isSelected reads any value other than 1, including unexpected codes,
         * as not selected.
         */
        public int hasSelectedAlubum;

        // 0 ： 未选择;  1：已选择
        public boolean isSelected() {
            return  hasSelectedAlubum == 1;
        }
    }
}
