/*
 * Holds one raw string; the extra properties are decoded from it in a second step.
 */
package com.pingan.papd.health.homepage.model;

/**
 * A flash-sale item's sale details: its extra properties (Api_GUMIHO_SkuInfoDTO_SaleInfo_ExtProp as JSON).
 */
public class Api_GUMIHO_SkuInfoDTO_SaleInfo {
    public String extProp;
}
