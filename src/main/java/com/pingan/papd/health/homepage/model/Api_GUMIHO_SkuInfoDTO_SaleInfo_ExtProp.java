/*
 * The innermost of the nested JSON levels under Api_GUMIHO_SkuInfoDTO; both fields may be null.
 */
package com.pingan.papd.health.homepage.model;

/**
 * A flash-sale item's extra properties: its "hot" tag text and its own picture.
 */
public class Api_GUMIHO_SkuInfoDTO_SaleInfo_ExtProp {
    public String hot;
    public String image;
}
