/*
 * Wraps a list of product sections in a single value field.
 */
package com.pingan.papd.health.homepage.model;

import java.util.List;

public class Api_GUMIHO_HomePageSpusDTO_ArrayResp {
    public List<Api_GUMIHO_HomePageSpusDTO> value;
}
