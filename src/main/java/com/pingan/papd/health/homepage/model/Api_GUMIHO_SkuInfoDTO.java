/*
 * A plain holder. saleInfo is one JSON level and its extProp is another, so reaching hot or image
 * takes two parses.
 */
package com.pingan.papd.health.homepage.model;

/**
 * One item of a flash sale: prices in cents, its picture, and its sale details
 * (Api_GUMIHO_SkuInfoDTO_SaleInfo as JSON).
 */
public class Api_GUMIHO_SkuInfoDTO {
    public long skuId;
    public long price;
    public long origPrice;
    public String picture;
    public String saleInfo;
}
