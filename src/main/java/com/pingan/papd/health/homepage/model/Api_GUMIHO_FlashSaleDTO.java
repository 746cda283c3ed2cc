/*
 * A plain holder. prop is kept as a raw string, so reading it as Api_GUMIHO_FlashSaleDTO_Prop is a
 * separate parse.
 */
package com.pingan.papd.health.homepage.model;

import java.util.List;

/**
 * One flash sale of the mall (gateway gumiho.getAppFlashSaleItems): its time window (ms), its
 * items, and its look (prop: Api_GUMIHO_FlashSaleDTO_Prop as JSON).
 */
public class Api_GUMIHO_FlashSaleDTO {
    /**
     * Both ends are in milliseconds, so the window length is endTime - startTime; for example,
     * 3600000 is one hour.
     */
    public long startTime;
    public long endTime;
    public String prop;
    public List<Api_GUMIHO_SkuInfoDTO> skuInfoDTOS;
}
