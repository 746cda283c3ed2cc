/*
 * Receives each packet BandD3Decoder accepted, already split into command and payload.
 */
package com.android.mltcode.blecorelib.decode;

public interface OnDecoder {

    void onDecoded(CmdBean cmdBean);
}
