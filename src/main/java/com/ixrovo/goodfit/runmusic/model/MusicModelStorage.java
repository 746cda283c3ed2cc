/*
 * Records a chosen album's local state and converts it to and from a JSONObject, so it can be
 * stored and read back. serialize and deserialize use the same eight keys, so a key renamed in one
 * must be renamed in the other.
 */
package com.ixrovo.goodfit.runmusic.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicModelStorage implements Serializable{
    public String albumId;
    public String albumName;
    public String albumIcon;
    public int number;

    public String folderPath;
    public int hasSelectedAlubum;
    public String cid;
    public String images;

    public JSONObject serialize() throws JSONException {
        // With org.json, putting a null value removes the key, so null string fields are left out
        // and come back through the opt defaults.
        JSONObject object = new JSONObject();
        object.put("albumId", albumId);
        object.put("albumName", albumName);
        object.put("albumIcon", albumIcon);
        object.put("number", number);
        object.put("folderPath", folderPath);
        object.put("hasSelectedAlubum", hasSelectedAlubum);
        object.put("cid", cid);
        object.put("images", images);
        return object;
    }

    public static MusicModelStorage deserialize(JSONObject obj) throws JSONException {
        // A null reference, JSONObject.NULL or an object with no keys returns null instead of an
        // empty instance.
        if ((obj != null) && (obj != JSONObject.NULL) && (obj.length() > 0)) {
            MusicModelStorage localData = new MusicModelStorage();
            // optString yields an empty string and optInt yields 0 for a missing key, so a partial
            // object still loads.
            localData.albumId = obj.optString("albumId");
            localData.albumName = obj.optString("albumName");
            localData.albumIcon = obj.optString("albumIcon");
            localData.number = obj.optInt("number");
            localData.folderPath = obj.optString("folderPath");
            localData.hasSelectedAlubum = obj.optInt("hasSelectedAlubum");
            localData.cid = obj.optString("cid");
            localData.images = obj.optString("images");

            return localData;
        }else {
            return null;
        }
    }
}
