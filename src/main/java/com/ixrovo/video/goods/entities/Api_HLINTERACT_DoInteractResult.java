/*
 * A plain holder of the answer handed to the doMyInteract listener in HlinteractApiService.
 */
package com.ixrovo.video.goods.entities;

/**
 * The answer to recording an interaction with a show.
 */
public class Api_HLINTERACT_DoInteractResult {
    public boolean success;
    public long count;
}
