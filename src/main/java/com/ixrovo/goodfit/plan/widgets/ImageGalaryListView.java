/*
 * Shows a list of images in a RecyclerView whose direction comes from setOrientation, which must
 * run before setImageList or the list stays hidden. Each entry wraps either a single image entity,
 * drawn as one image, or a list of entries, drawn as a nested ImageGalaryListView fixed to
 * horizontal, so a vertical column can hold horizontal rows. Image holders read orientation,
 * screenWidth and context from the ImageGalaryListView that owns their adapter: images span the
 * full screen width in a vertical list and get margins by position in a horizontal one.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrovo.goodfit.plan.entity.GalaryImageItem;
import com.ixrovo.goodfit.plan.entity.GalaryImageItem.GalaxyItemEntity;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.papd.ui.views.roundiv.RoundedImageView;

import java.util.List;

public class ImageGalaryListView extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Stays false until setOrientation runs; only that method attaches a layout manager, so
     * setImageList refuses to show items before it.
     */
    private boolean orientationSet;
    /**
     * Read once at construction; vertical image rows use it as their width.
     */
    int screenWidth;
    /**
     * Defaults to horizontal and is read by the image holders of this view's adapter.
     */
    int orientation;
    private RecyclerView.Adapter adapter;

    public ImageGalaryListView(Context context) {
        this(context, null);
    }

    public ImageGalaryListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageGalaryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        orientationSet = false;
        orientation = RecyclerView.HORIZONTAL;
        screenWidth = DisplayUtil.getScreenWidth(this.context);
        initView(context);
    }

    private void initView(Context context) {
        RecyclerView mainList = null;
        // Inflated with attachToRoot true, so the layout's views become children of this view; the
        // layout must contain recommend_task_recycleview because the next lines dereference it.
        View root = LayoutInflater.from(context).inflate(R.layout.hd_plan_recommend_task_list, this, true);
        mainList = root.findViewById(R.id.recommend_task_recycleview);
        mainList.setFocusableInTouchMode(false);
        this.recyclerView = mainList;
    }

    /**
     * Each call builds a new LinearLayoutManager and replaces the previous one. Vertical lists get
     * variable size and nested scrolling off; horizontal lists get fixed size. The flag is set
     * even when recyclerView is null.
     */
    void setOrientation(int orientation) {
        this.orientation = orientation;
        orientationSet = true;
        if(recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(ImageGalaryListView.this.getContext());
            recyclerView.setLayoutManager(layoutManager);
            if(orientation == RecyclerView.VERTICAL) {
                recyclerView.setHasFixedSize(false);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(true);
            } else {
                recyclerView.setHasFixedSize(true);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            }
        }
    }

    public void setImageList(List<GalaryImageItem> items) {
        // Null or empty input, or orientation not yet set, hides the RecyclerView and leaves any
        // earlier adapter and data in place.
        if(!orientationSet || items == null || items.size() == 0) {
            recyclerView.setVisibility(GONE);
            return;
        }

        // The first call creates the adapter; later calls swap the list reference held by the
        // existing adapter and refresh everything. The adapter keeps the caller's list itself, so
        // later changes to that list appear at the next notify.
        if(adapter == null) {
            adapter = new ImageGalaryAdapter(context, this, items);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if(adapter instanceof ImageGalaryAdapter) {
            ((ImageGalaryAdapter)adapter).items = items;
            adapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(VISIBLE);
    }

    /**
     * Holds a nested ImageGalaryListView as its item view; parentView is the outer list, while the
     * nested list's own adapter uses the nested view as parent, so its images are sized as a
     * horizontal row.
     */
    static class GalaryItemListViewHolder extends RecyclerView.ViewHolder {
        private ImageGalaryListView listView;
        private ImageGalaryListView parentView;

        public GalaryItemListViewHolder(ImageGalaryListView parentView, View itemView) {
            super(itemView);
            this.parentView = parentView;
            listView = (ImageGalaryListView)itemView;
        }


        public void bind(int position, GalaryImageItem item) {
            // Unchecked cast: any entry whose item is not an image entity must hold a List of
            // GalaryImageItem.
            List<GalaryImageItem> subItems = (List<GalaryImageItem>) item.item;
            listView.setImageList(subItems);
        }
    }

    private static class ImageGalaryAdapter extends RecyclerView.Adapter {
        private Context context;
        private ImageGalaryListView parentView;
        private List<GalaryImageItem> items;

        public ImageGalaryAdapter(Context context, ImageGalaryListView parentView, List<GalaryImageItem> items) {
            this.context = context;
            this.parentView = parentView;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int t) {
            // Type 0 inflates the single-image item layout; any other type builds a nested list in
            // code and sets it horizontal so its setImageList passes the orientation check.
            if(t == 0) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.hd_plan_recommend_task_item_4, viewGroup, false);
                return new GalaryItemViewHolder(parentView, itemView);
            }
            ImageGalaryListView listView = new ImageGalaryListView(context);
            listView.setOrientation(RecyclerView.HORIZONTAL);
            return new GalaryItemListViewHolder(parentView, listView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            GalaryImageItem item = items.get(i);
            // The branch tests the same class as getItemViewType, so each cast matches the holder
            // created for that position.
            if(item.item instanceof GalaryImageItem.GalaxyItemEntity) {
                ((GalaryItemViewHolder) viewHolder).bind(i, items.size(), item);
            } else {
                ((GalaryItemListViewHolder) viewHolder).bind(i, item);
            }
        }

        @Override
        public int getItemViewType(int position) {
            GalaryImageItem item = items.get(position);
            if(item.item instanceof GalaxyItemEntity) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class GalaryItemViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView imageView;
            private ImageGalaryListView parentView;

            public GalaryItemViewHolder(ImageGalaryListView parentView, View itemView) {
                super(itemView);
                this.parentView = parentView;
                imageView = itemView.findViewById(R.id.image_galary_view);
            }

            /**
             * In a vertical list, width is the screen width and height is width times hwRatio,
             * e.g. 1080 px and 0.75 give 810 px, with corner radius 0. The image's layout params
             * must be LinearLayout.LayoutParams or the casts throw.
             */
            public void bind(int position, int size, GalaryImageItem item) {
                GalaxyItemEntity entity = (GalaxyItemEntity) item.item;
                if(parentView.orientation == RecyclerView.VERTICAL) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.width = parentView.screenWidth;
                    params.height = (int) (params.width * entity.hwRatio);
                    imageView.setLayoutParams(params);

                    imageView.setCornerRadius(0);
                } else {
                    Context context = parentView.context;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // The first image gets 15 dp left and 10 dp right, the last 0 and 15 dp, and
                    // others 0 and 10 dp, so the row has 15 dp at both ends. A one-item row
                    // matches position 0 first and gets 15 and 10 dp.
                    if(position == 0) {
                        params.leftMargin = DisplayUtil.dpToPx(context, 15);
                        params.rightMargin = DisplayUtil.dpToPx(context, 10);
                    } else if(position == size -1) {
                        params.leftMargin = 0;
                        params.rightMargin = DisplayUtil.dpToPx(context, 15);
                    } else {
                        params.leftMargin = 0;
                        params.rightMargin = DisplayUtil.dpToPx(context, 10);
                    }
                    params.bottomMargin = DisplayUtil.dpToPx(context, 20);
                    params.topMargin = params.bottomMargin;
                    imageView.setLayoutParams(params);
                }
                // The entity's imgUrl is appended to a fixed host prefix; default_square_img is
                // the placeholder passed to the loader.
                String url = "https://images.example/image/" + entity.imgUrl;
                GlideUtil.loadImage(parentView.getContext(), imageView, url, R.drawable.default_square_img);
            }
        }
    }
}
