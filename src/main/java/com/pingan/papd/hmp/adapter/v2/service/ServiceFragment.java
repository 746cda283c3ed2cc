/*
 * Shows one page of up to four service icons from a shared list, as a fragment with four fixed
 * slots. A factory or setData supplies the page index, list and page size. onCreateView inflates
 * the layout and wires the four slots as hidden and clickable, then onViewCreated maps the page's
 * slice of the list onto the slots. Each bound slot carries its icon and slot position as a view
 * tag, which onClick reads to open the icon's jump link and log a click event.
 */
package com.pingan.papd.hmp.adapter.v2.service;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.OCIconInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends Fragment implements View.OnClickListener {

    
    /**
     * Zero-based page number; together with pageSize it selects which slice of iconList this
     * fragment shows.
     */
    private int pageIndex;
    
    private int pageSize ;
    
    /**
     * Once setData runs this holds the caller's list itself, not a copy; it defaults to empty, so
     * binding without data shows no slots.
     */
    private List<OCIconInfo> iconList = new ArrayList<>();

    ViewGroup slotLayout1;
    ImageView slotIcon1;
    TextView slotDesc1;
    
    ViewGroup slotLayout2;
    ImageView slotIcon2;
    TextView slotDesc2;
    
    ViewGroup slotLayout3;
    ImageView slotIcon3;
    TextView slotDesc3;
    
    ViewGroup slotLayout4;
    ImageView slotIcon4;
    TextView slotDesc4;
    
    public ServiceFragment() {
    }

    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }
    
    /**
     * Data is only stored here and reaches the views when onViewCreated binds them, so it must be
     * set before the view is created.
     */
    public static ServiceFragment newInstance(int pageIndex, List<OCIconInfo> icons, int pageSize) {
        ServiceFragment fragment = newInstance();
        fragment.setData(pageIndex, icons, pageSize);
        return fragment;
    }
    
    public void setData(int pageIndex, List<OCIconInfo> icons, int pageSize) {
        this.pageIndex = pageIndex;
        this.iconList = icons;
        this.pageSize = pageSize;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    private View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.view_hmp_my_service_item_layout, null);
        
        slotLayout1 = (ViewGroup) ViewUtil.findView(v, R.id.item_layout_1);
        slotLayout1.setVisibility(View.INVISIBLE);
        slotIcon1 = (ImageView)ViewUtil.findView(slotLayout1, com.ixrovo.scan.R.id.icon);
        slotDesc1 = (TextView)ViewUtil.findView(slotLayout1, R.id.desc);
        slotLayout1.setOnClickListener(this);
        
        slotLayout2 = (ViewGroup) ViewUtil.findView(v, R.id.item_layout_2);
        slotLayout2.setVisibility(View.INVISIBLE);
        slotIcon2 = (ImageView)ViewUtil.findView(slotLayout2, com.ixrovo.scan.R.id.icon);
        slotDesc2 = (TextView)ViewUtil.findView(slotLayout2, R.id.desc);
        slotLayout2.setOnClickListener(this);
        
        slotLayout3 = (ViewGroup) ViewUtil.findView(v, R.id.item_layout_3);
        slotLayout3.setVisibility(View.INVISIBLE);
        slotIcon3 = (ImageView)ViewUtil.findView(slotLayout3, com.ixrovo.scan.R.id.icon);
        slotDesc3 = (TextView)ViewUtil.findView(slotLayout3, R.id.desc);
        slotLayout3.setOnClickListener(this);
        
        slotLayout4 = (ViewGroup) ViewUtil.findView(v, R.id.item_layout_4);
        slotLayout4.setVisibility(View.INVISIBLE);
        slotIcon4 = (ImageView)ViewUtil.findView(slotLayout4, com.ixrovo.scan.R.id.icon);
        slotDesc4 = (TextView)ViewUtil.findView(slotLayout4, R.id.desc);
        slotLayout4.setOnClickListener(this);
        
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        bindIcons();
    }

    
    /**
     * Hides every slot, then walks slot i from 0 to pageSize - 1 and binds list entry pageIndex *
     * pageSize + i if it exists. For example, pageIndex 2, pageSize 4 and 10 icons give indices 8
     * to 11: slots 0 and 1 show icons 8 and 9, and slots 2 and 3 stay hidden. With the default
     * pageSize of 0 nothing is bound.
     */
    private void bindIcons() {
        hideAllSlots();
        for (int i = 0; i < pageSize; i++) {
            int index = pageIndex * pageSize + i;
            if (index < iconList.size()) {
                OCIconInfo icon = iconList.get(index);
                bindSlot(icon, i);
            }
        }
    }
    
    private void hideAllSlots() {
        
        slotLayout1.setVisibility(View.INVISIBLE);
        slotLayout2.setVisibility(View.INVISIBLE);
        slotLayout3.setVisibility(View.INVISIBLE);
        slotLayout4.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Tag stored on a bound slot so onClick can recover which icon and which zero-based slot was
     * tapped.
     */
    private class DataWrapper {
        OCIconInfo icon;
        int position;
        public DataWrapper(OCIconInfo i, int p) {
            this.icon = i;
            this.position = p;
        }
    }

    /**
     * Only slots 0 to 3 have views; any other slot number, which a pageSize above 4 would produce,
     * is ignored.
     */
    private void bindSlot(OCIconInfo icon, int slot) {
        switch(slot) {
            case 0:
                bindSlotViews(slotLayout1, slotIcon1, slotDesc1, icon, slot);
                break;
            case 1:
                bindSlotViews(slotLayout2, slotIcon2, slotDesc2, icon, slot);
                break;
            case 2:
                bindSlotViews(slotLayout3, slotIcon3, slotDesc3, icon, slot);
                break;
            case 3:
                bindSlotViews(slotLayout4, slotIcon4, slotDesc4, icon, slot);
                break;
        }
    }

    private void bindSlotViews(ViewGroup layout, ImageView iconView, TextView textView, OCIconInfo icon, int slot) {
        layout.setVisibility(View.VISIBLE);
        // The tag is what makes a tap count, since onClick ignores views whose tag is not a
        // DataWrapper.
        layout.setTag(new DataWrapper(icon, slot));
        loadIcon(iconView, icon);
        textView.setText(icon.title);
    }

    private void loadIcon(ImageView iconView, OCIconInfo icon) {
        // Requests a square thumbnail sized to the dp_48 dimension in pixels; if that resolves to
        // 144 px, the size string is "144x144".
        int size = (int) getActivity().getResources().getDimension(R.dimen.dp_48);
        String sizeStr = size + "x" + size;
        String imgScaleUrl = ImageUtils.getThumbnailFullPath(icon.icon, sizeStr);
        
        DelegateImageLoader.getInstance().displayImage(getActivity(), imgScaleUrl, iconView);
    }

    /**
     * the view is clicked
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only slots tagged by bindSlotViews react, and the logged index is the slot position plus
        // one, so the first slot reports "1".
        Object tag = v.getTag();
        if(tag instanceof DataWrapper) {
            DataWrapper wrapper = (DataWrapper) tag;
            SchemeUtil.handleUri(null, getActivity(), wrapper.icon.jumpUrl);
            EventHelper.onEvent(v.getContext(), "pajk_med_my_service_click", "index", String.valueOf(wrapper.position + 1), "name", wrapper.icon.title);
        }
    }
}
