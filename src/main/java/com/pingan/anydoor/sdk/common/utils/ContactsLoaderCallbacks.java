/*
 * Loads the picked contact's display name and number through a CursorLoader on the given URI. It
 * answers the module callback once, with the result as JSON or with a fixed error. The caller
 * starts the loader with this object as its callbacks. onCreateLoader asks for just two columns,
 * in the order onLoadFinished reads them by index.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.pingan.anydoor.route.IModuleCallback;

import org.json.JSONObject;

/**
 * Reads the contact the user picked (its name and number) and answers {"name":..,"phone":..}.
 */
public class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private final IModuleCallback callback;
    private final Context context;
    private final Uri contactUri;
    /**
     * Set on the first result; a loader can deliver again when the data changes, and this flag
     * limits the callback to one answer.
     */
    private boolean answered;

    public ContactsLoaderCallbacks(IModuleCallback callback, Context context, Uri contactUri) {
        this.callback = callback;
        this.context = context;
        this.contactUri = contactUri;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, contactUri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (answered) {
            return;
        }
        answered = true;
        try {
            // An empty cursor answers the no-contact error.
            if (cursor != null && cursor.moveToFirst()) {
                JSONObject json = new JSONObject();
                json.put("name", cursor.getString(0));
                // Spaces are stripped from the number, so "138 0000 0000" becomes "13800000000"; a
                // missing number becomes "".
                json.put("phone", cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", ""));
                callback.callback(true, json.toString());
            } else {
                callback.callback(false, "{\"error\":\"no contact\"}");
            }
        } catch (Exception e) {
            // A JSON or cursor failure answers the same error as a missing contact.
            callback.callback(false, "{\"error\":\"no contact\"}");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
