/*
 * Holds one decoded friends' ranking response: a status code, the ranked friends as ListBean
 * entries, and the user's own entry as MyBean, which has the same fields because it extends
 * ListBean.
 */
package com.ixrovo.goodfit.usercenter.data.sports.bean;

import java.util.List;

/**
 * The friends' ranking of one sport (gdfitcenter.getSportPosition): code 0 when it holds a ranking,
 * the ranked friends and the user's own place. A result is seconds for time, metres for distance.
 */
public class SportsRankBean {
    private int code;
    private List<ListBean> list;
    private MyBean my;

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public MyBean getMy() {
        return my;
    }

    public static class ListBean {
        private long userId;
        private String nickName;
        private String avatar;
        private long result;
        /**
         * The place as the server sends it; the list is kept in the order received and is not
         * sorted here.
         */
        private int position;

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getResult() {
            return result;
        }

        public int getPosition() {
            return position;
        }
    }

    /** The user's own place in the ranking. */
    public static class MyBean extends ListBean {
    }
}
