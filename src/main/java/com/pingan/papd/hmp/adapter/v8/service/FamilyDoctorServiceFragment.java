/*
 * Shows one page of up to four service cells taken from a shared showcase list. newInstance stores
 * the page number, the list and the cells per row both in the arguments and in the fields, and
 * onCreate reloads them from the arguments. onCreateView inflates four cells that start invisible.
 * onViewCreated then fills the slice page*perRow to page*perRow+perRow-1 into the first cells.
 * Each filled cell carries its showcase in a view tag, which onClick reads to open the showcase's
 * scheme and log a click event.
 */
package com.pingan.papd.hmp.adapter.v8.service;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyDoctorServiceFragment extends Fragment implements View.OnClickListener {
    /**
     * Four fixed cell slots; renderItem ignores a slot index of 4 or more, so a perRow above 4
     * shows only four cells.
     */
    ViewGroup layout1;
    ImageView icon1;
    TextView desc1;
    ViewGroup layout2;
    ImageView icon2;
    TextView desc2;
    ViewGroup layout3;
    ImageView icon3;
    TextView desc3;
    ViewGroup layout4;
    ImageView icon4;
    TextView desc4;
    /**
     * Starts empty, so an instance from the no-argument newInstance renders nothing (perRow is
     * also 0).
     */
    private List<OPMShowcase> showcases = new ArrayList<OPMShowcase>();
    private int page;
    private int perRow;

    public static FamilyDoctorServiceFragment newInstance() {
        return new FamilyDoctorServiceFragment();
    }

    /**
     * The data also goes into the arguments, so a fragment restored by the system reads it back in
     * onCreate and shows the same cells.
     */
    public static FamilyDoctorServiceFragment newInstance(int page, List<OPMShowcase> showcases,int perRow) {
        FamilyDoctorServiceFragment fragment = FamilyDoctorServiceFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("page", page);
        // The list is copied into an ArrayList because putSerializable needs a Serializable value
        // and the List interface is not one; OPMShowcase must also be Serializable when the
        // arguments are saved.
        args.putSerializable("showcases", new ArrayList<OPMShowcase>(showcases));
        args.putInt("perRow", perRow);
        fragment.setArguments(args);
        fragment.setData(page, showcases,perRow);
        return fragment;
    }

    public void setData(int page, List<OPMShowcase> showcases,int perRow) {
        this.page = page;
        this.showcases = showcases;
        this.perRow = perRow;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Data from the arguments overwrites anything passed to setData before onCreate runs.
            setData(args.getInt("page"), (List<OPMShowcase>) args.getSerializable("showcases"), args.getInt("perRow"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initViews(inflater);
    }

    private View initViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_family_doctor_service_item_layout, null);
        layout1 = (ViewGroup) ViewUtil.findById(view, R.id.item_layout_1);
        // INVISIBLE rather than GONE keeps the empty cells' space, so filled cells stay in fixed
        // columns.
        layout1.setVisibility(View.INVISIBLE);
        icon1 = (ImageView) ViewUtil.findById(layout1, com.ixrovo.scan.R.id.icon);
        desc1 = (TextView) ViewUtil.findById(layout1, R.id.desc);
        layout1.setOnClickListener(this);
        layout2 = (ViewGroup) ViewUtil.findById(view, R.id.item_layout_2);
        layout2.setVisibility(View.INVISIBLE);
        icon2 = (ImageView) ViewUtil.findById(layout2, com.ixrovo.scan.R.id.icon);
        desc2 = (TextView) ViewUtil.findById(layout2, R.id.desc);
        layout2.setOnClickListener(this);
        layout3 = (ViewGroup) ViewUtil.findById(view, R.id.item_layout_3);
        layout3.setVisibility(View.INVISIBLE);//默认隐藏
        icon3 = (ImageView) ViewUtil.findById(layout3, com.ixrovo.scan.R.id.icon);
        desc3 = (TextView) ViewUtil.findById(layout3, R.id.desc);
        layout3.setOnClickListener(this);
        layout4 = (ViewGroup) ViewUtil.findById(view, R.id.item_layout_4);
        layout4.setVisibility(View.INVISIBLE);// 默认隐藏
        icon4 = (ImageView) ViewUtil.findById(layout4, com.ixrovo.scan.R.id.icon);
        desc4 = (TextView) ViewUtil.findById(layout4, R.id.desc);
        layout4.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        renderItems();
    }

    private void renderItems() {
        // Resets every slot, so only cells that get data in this pass become visible.
        hideAllItems();
        for (int i = 0; i < perRow; i++) {
            // Example: page 2, perRow 4 and 10 showcases give indexes 8 and 9 in slots 0 and 1,
            // while 10 and 11 are out of range and slots 2 and 3 stay invisible.
            int index = page * perRow + i;
            if (index < showcases.size()) {
                renderItem(showcases.get(index), i);
            }
        }
    }

    private void hideAllItems() {
        layout1.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.INVISIBLE);//默认隐藏
        layout3.setVisibility(View.INVISIBLE);//默认隐藏
        layout4.setVisibility(View.INVISIBLE);// 默认隐藏
    }

    private void renderItem(OPMShowcase opmShowcase, int i) {
        switch (i) {
            case 0:
                renderCell(layout1,icon1,desc1,opmShowcase,i);
                break;
            case 1:
                renderCell(layout2,icon2,desc2,opmShowcase,i);
                break;
            case 2:
                renderCell(layout3,icon3,desc3,opmShowcase,i);
                break;
            case 3:
                renderCell(layout4,icon4,desc4,opmShowcase,i);
                break;
            default:
                break;
        }
    }

    private void renderCell(ViewGroup layout, ImageView icon, TextView desc, OPMShowcase opmShowcase, int i) {
        layout.setVisibility(View.VISIBLE);
        // The tag carries the showcase and its slot index to onClick; cells that were never filled
        // have no tag and ignore clicks.
        layout.setTag(new DataWrapper(opmShowcase, i));// 目内容点击
        loadIcon(icon, opmShowcase);
        desc.setText(opmShowcase.title);
    }

    /**
     * 加载icon
     */
    private void loadIcon(ImageView showcaseIcon, OPMShowcase showcase) {
        // Asks for a square thumbnail of 50dp in pixels, for example "150x150" at a density of 3.
        int size = (int) (getActivity().getResources().getDimension(R.dimen.dp_50));
        String dimension = size + "x" + size;
        String url = ImageUtils.getThumbnailFullPath(showcase.imgUrl, dimension);
        DelegateImageLoader.getInstance().loadImage(getActivity(), url, showcaseIcon);
    }

    /**
     * Pairs a showcase with the slot (0 to 3) it was drawn in.
     */
    private class DataWrapper{
        OPMShowcase showcase;
        int index;

        public DataWrapper(OPMShowcase showcase, int i) {
            this.showcase = showcase;
            this.index = i;
        }
    }
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof DataWrapper) {
            DataWrapper dataWrapper = (DataWrapper) tag;
            SchemeUtil.openScheme(null, getActivity(), dataWrapper.showcase.operationContent);
            Map<String, Object> map = new HashMap<>();
            if (dataWrapper != null && dataWrapper.showcase != null && !TextUtils.isEmpty(dataWrapper.showcase.title)) {
                map.put("titlename", dataWrapper.showcase.title);
            }
            // The index is the slot within this page, not the position in the whole showcase list;
            // titlename is added only when the title is non-empty.
            map.put("index", dataWrapper.index);
            EventHelper.onEvent(v.getContext(), "pajk_med_home_home_doctor_service_ball_click", map);
        }
    }
}
