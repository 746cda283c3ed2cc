/*
 * Base for stored entities, giving each a long _id marked as the xUtils key column.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.lidroid.xutils.db.annotation.Id;

public abstract class EntityBase {
    @Id
    private long _id;

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        this._id = id;
    }


}
