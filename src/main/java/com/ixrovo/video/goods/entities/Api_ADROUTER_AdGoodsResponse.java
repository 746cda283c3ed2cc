/*
 * Holds one parsed goods page as plain fields. hasNext tells whether another page follows, and the
 * two cart fields describe the user's cart alongside the goods.
 */
package com.ixrovo.video.goods.entities;

import java.util.List;

/**
 * One page of a show's goods, with its coupons, the goods total and the user's cart.
 */
public class Api_ADROUTER_AdGoodsResponse {
    public List<Api_ADROUTER_AdGood> adGoods;
    public List<Api_ADROUTER_Coupon> coupons;
    public int pageNo;
    public boolean hasNext;
    public int total;
    public long shoppingCartCount;
    public String shoppingCartUrl;
}
