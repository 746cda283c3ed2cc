/*
 * Plain holder of poster material with public fields and no behavior; the lists stay null unless
 * filled, and the three prices are long integers.
 */
package com.ixrovo.sharemodule.shareformoney.model;

import java.util.List;

/**
 * What the share-for-money poster of an item is made from: its pictures, buyers' pictures,
 * suggested words, prices in cents and the QR code image.
 */
public class ItemShareMaterial {
    public long spuId;
    public String itemName;
    public List<String> itemImages;
    public List<String> customerImages;
    public List<String> leaveMessages;
    public long minRealPrice;
    public long maxRealPrice;
    public long maxMarketPrice;
    public String qRCodeImage;
}
