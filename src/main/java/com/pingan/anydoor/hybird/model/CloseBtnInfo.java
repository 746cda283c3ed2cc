/*
 * A plain data holder whose three public text fields are read and written directly.
 */
package com.pingan.anydoor.hybird.model;

/**
 * The page's close button: whether it follows scrolling ("Y"/"N"), its side and its place (0-100).
 */
public class CloseBtnInfo {
    public String canMove;
    public String direction;
    public String position;
}
