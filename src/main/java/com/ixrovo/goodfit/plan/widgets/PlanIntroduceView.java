/*
 * Turns an IntroduceBlock into entries for a vertical ImageGalaryListView: the first sub-block's
 * images become one full-width row each, the second becomes a single nested horizontal row, and
 * the third adds more full-width rows; later sub-blocks are not read. For example, sub-blocks with
 * 2, 3 and 1 images give four entries.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrovo.goodfit.plan.entity.GalaryImageItem;
import com.ixrovo.goodfit.plan.entity.GalaryImageItem.GalaxyItemEntity;
import com.ixrovo.goodfit.plan.entity.IntroduceBlock;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.List;

public class PlanIntroduceView extends RelativeLayout {
    private Context context;
    /**
     * One list reused across calls; after the first setImageList the gallery's adapter holds this
     * same list, so clearing and refilling it changes the adapter's data before the refresh.
     */
    private List<GalaryImageItem> items;
    private ImageGalaryListView galleryList;

    public PlanIntroduceView(Context context) {
        this(context, null);
    }

    public PlanIntroduceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlanIntroduceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.hd_plan_introduce_list, this, true);
        galleryList = root.findViewById(R.id.introduce_main_list);
        if(galleryList != null) {
            // Set here so setImageList passes the gallery's orientation check.
            galleryList.setOrientation(RecyclerView.VERTICAL);
        }
    }

    /**
     * model must be non-null, and each sub-block that is read must have a non-null items list,
     * since both are dereferenced without checks.
     */
    public void setIntroduceMainList(IntroduceBlock model) {
        if(items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        List<IntroduceBlock.IntroduceSubBlock> blocks = model.blocks;
        if(blocks != null && blocks.size() > 0) {
            List<IntroduceBlock.IntroduceSubBlock> bodyBlocks = model.blocks;
            final List<GalaxyItemEntity> subItems = bodyBlocks.get(0).items;
            for(GalaxyItemEntity item : subItems) {
                GalaryImageItem galaryItem = new GalaryImageItem();
                // type is set to 0 or 1, but the gallery picks its layout by the class of item,
                // not by type.
                galaryItem.type = 0;
                galaryItem.item = item;
                items.add(galaryItem);
            }
        }

        // the second block is shown as one horizontally scrolling row
        if(blocks != null && blocks.size() > 1) {
            final List<GalaxyItemEntity> subItems = blocks.get(1).items;
            List<GalaryImageItem> list = new ArrayList<>();
            for(GalaxyItemEntity item : subItems) {
                GalaryImageItem subItem = new GalaryImageItem();
                subItem.type = 0;
                subItem.item = item;
                list.add(subItem);
            }
            GalaryImageItem listItem = new GalaryImageItem();
            listItem.type = 1;
            listItem.item = list;
            items.add(listItem);
        }

        if(blocks != null && blocks.size() > 2) {
            final List<GalaxyItemEntity> subItems = blocks.get(2).items;
            for(GalaxyItemEntity item : subItems) {
                GalaryImageItem galaryItem = new GalaryImageItem();
                galaryItem.type = 0;
                galaryItem.item = item;
                items.add(galaryItem);
            }
        }
        // With no sub-blocks, items is empty and the gallery hides its list.
        if(galleryList != null) {
            galleryList.setImageList(items);
        }
    }
}
