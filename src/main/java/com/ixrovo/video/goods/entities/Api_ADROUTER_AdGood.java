/*
 * Holds one entry of Api_ADROUTER_AdGoodsResponse.adGoods as plain public fields with no
 * behaviour. Prices stay as strings, and itemCount is a long.
 */
package com.ixrovo.video.goods.entities;

/**
 * One good shown in a show: what the list shows and where its buttons lead. type: 1 buy now, 2 add
 * to cart, 3 exchange; subType 10 is a voucher; itemCount: 0 none left, 1 one item, more goes to
 * the detail page.
 */
public class Api_ADROUTER_AdGood {
    public long productId;
    public long storeId;
    public String spuId;
    public String name;
    public String storeName;
    public String pictures;
    public String price;
    public String origPrice;
    public int type;
    public int subType;
    public long itemCount;
    public String goodsDetailUrl;
    public String orderUrl;
}
