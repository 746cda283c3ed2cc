/*
 * Empty interface that declares no methods.
 */
package com.pingan.kdownload;

public interface RoomDbListener {
}
