/*
 * A plain holder of the count handed to the getBizCartNum listener in PiggyApiService.
 */
package com.ixrovo.video.goods.entities;

/**
 * How many goods of a business are in the user's cart.
 */
public class Api_PIGGY_CartNumDTO {
    public long bizCartNum;
}
