/*
 * A single-method interface, so a lambda can serve as the listener.
 */
package com.ixrovo.goodfit.run.location;

/**
 * Told by MapLocationService how locating goes: the location client's error code, -1 when it
 * could not be asked.
 */
public interface LocationListener {
    void onLocationStatus(int status);
}
