/*
 * Doctor tag that is converted to and from JSON by deserialize and serialize, and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle tagId,
 * tagType and tagName in the same order, or the values get shifted into the wrong fields. The
 * framework uses CREATOR to rebuild instances and arrays from a parcel.
 */
package com.ixrovo.hm.sdk.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorTag implements Parcelable {

    public long tagId;

    //标签类型
    public String tagType;

    public String tagName;

    /**
     * Used by deserialize; the Parcel constructor is protected and needs a parcel.
     */
    public DoctorTag() {
    }

    public static DoctorTag deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jobj = new JSONObject(json);
        return deserialize(jobj);
    }

    public static DoctorTag deserialize(JSONObject jobj) throws JSONException {
        // An empty object returns null instead of a tag with tagId 0 and null strings.
        if (jobj == null || jobj == JSONObject.NULL || jobj.length() <= 0) {
            return null;
        }

        DoctorTag m = new DoctorTag();

        m.tagId = jobj.optLong("tagId");

        if (!jobj.isNull("tagType")) {
            m.tagType = jobj.optString("tagType", null);
        }
        if (!jobj.isNull("tagName")) {
            m.tagName = jobj.optString("tagName", null);
        }

        return m;
    }

    public JSONObject serialize() throws JSONException {

        JSONObject jobj = new JSONObject();

        jobj.put("tagId", this.tagId);

        if (tagType != null) {
            jobj.put("tagType", this.tagType);
        }
        if (tagName != null) {
            jobj.put("tagName", this.tagName);
        }

        return jobj;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout read back by DoctorTag(Parcel). writeString accepts null, so a
        // null tagType or tagName comes back as null.
        dest.writeLong(this.tagId);
        dest.writeString(this.tagType);
        dest.writeString(this.tagName);
    }

    protected DoctorTag(Parcel in) {
        this.tagId = in.readLong();
        this.tagType = in.readString();
        this.tagName = in.readString();
    }

    public static final Parcelable.Creator<DoctorTag> CREATOR = new Parcelable.Creator<DoctorTag>() {
        @Override
        public DoctorTag createFromParcel(Parcel source) {
            return new DoctorTag(source);
        }

        @Override
        public DoctorTag[] newArray(int size) {
            return new DoctorTag[size];
        }
    };
}
