/*
 * A plain holder. newUserFlag defaults to false and cmsSpuDTOs to null until set, so code reading
 * the list must handle null.
 */
package com.pingan.papd.health.homepage.model;

import java.util.List;

/**
 * The mall's new-user product pool: whether the user counts as new and the products for them.
 */
public class Api_GUMIHO_PoolBizItemDTO {
    public boolean newUserFlag;
    public List<Api_GUMIHO_CmsSpuDTO> cmsSpuDTOs;
}
