/*
 * Marker interface with no members, typing a sync task by its parameter type T.
 */
package com.pingan.papd.ui.activities.main.medical.repository;

public interface ISyncTask<T> {
}
