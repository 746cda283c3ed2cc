/*
 * Holds the closing floor of the list, inflating its fixed layout against the parent without
 * attaching it unless a view is given for reuse.
 */
package com.ixrovo.goodfit.run.tab.floor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;

public class EndFloor extends BaseFloorHolder {
    public EndFloor(ViewGroup parent, View convertView) {
        super(convertView == null ?
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.holder_running_tab_floor_end, parent, false)
                : convertView);
    }


}
