/*
 * A RecyclerView list of recommended plan templates that can run horizontally or vertically. The
 * owner must call setOrientation before setTemplate: until then the recycler has no layout
 * manager, and setTemplate keeps the list hidden. The nested TemplateAdapter picks one of three
 * item layouts based on the orientation and on each entry's content. Each view holder stores the
 * position, id and template id at bind time, and on a tap it passes them back through
 * dispatchItemClick. That method applies a 500 ms guard shared by all rows before calling the
 * listener.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.plan.entity.SpecialSuitEntity;
import com.ixrovo.goodfit.plan.entity.SuitTag;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;

import java.util.List;

public class RecommendTaskListView extends RelativeLayout {
    private RecyclerView recyclerView;

    /**
     * Kept so the adapter created in setTemplate can inflate its item layouts.
     */
    private Context context;
    private RecyclerView.Adapter adapter;
    private OnRecommendItemClickListener itemClickListener;
    /**
     * Defaults to horizontal, but only setOrientation applies a layout manager; the adapter reads
     * this field each time it creates a holder.
     */
    private int orientation;
    private boolean orientationSet;
    /**
     * Shared by every row, so a tap on any row within 500 ms of the previous tap on any row is
     * dropped.
     */
    private long lastClickTime;

    public static interface OnRecommendItemClickListener {
        void onItemClick(int position, long id, String keepSuitTemplateId);
    }

    public RecommendTaskListView(Context context) {
        this(context, null);
    }

    public RecommendTaskListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendTaskListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.itemClickListener = null;
        this.orientation = LinearLayoutManager.HORIZONTAL;
        this.orientationSet = false;

        lastClickTime = 0;

        initViews(context);
    }

    public void setOnRecommendItemClickListener(OnRecommendItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Package-private entry point for the view holders; the timestamp is updated even for a
     * dropped tap, so rapid taps keep being ignored.
     */
    void dispatchItemClick(int position, long id, String keepSuitTemplateId) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime > 500) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, id, keepSuitTemplateId);
            }
        }
        lastClickTime = now;
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootLayout = inflater.inflate(R.layout.hd_plan_recommend_task_list, this, true);

        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recommend_task_recycleview);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Vertical mode turns off fixed size and nested scrolling, so the list takes the height of its
     * rows inside an enclosing scroll container. Horizontal mode declares a fixed size and leaves
     * nested scrolling as it is.
     */
    void setOrientation(int orientation) {
        this.orientation = orientation;
        orientationSet = true;

        if (recyclerView != null) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                recyclerView.setHasFixedSize(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setNestedScrollingEnabled(false);
            } else {
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    /**
     * Hides the list with GONE when no orientation is set or the list is null or empty. The first
     * real list creates the adapter, and later lists replace its items and trigger a full rebind.
     * The adapter keeps the caller's list object itself, so later changes the caller makes to it
     * show up on the next rebind.
     */
    public void setTemplate(List<SpecialSuitEntity> specialSuits) {
        if (!orientationSet || specialSuits == null || specialSuits.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            if (adapter == null) {
                adapter = new TemplateAdapter(context, this, specialSuits);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                if (adapter instanceof TemplateAdapter) {
                    TemplateAdapter templateAdapter = (TemplateAdapter) adapter;
                    templateAdapter.items = specialSuits;
                    templateAdapter.notifyDataSetChanged();
                }
            }

            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it reaches the enclosing view only through taskListView, which it uses for the
     * orientation and for click dispatch.
     */
    private static class TemplateAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<SpecialSuitEntity> items;
        private RecommendTaskListView taskListView;

        public TemplateAdapter(Context context, RecommendTaskListView taskListView, List<SpecialSuitEntity> items) {
            this.context = context;
            this.taskListView = taskListView;
            this.items = items;
        }

        // Type 1: entries without a picture, or without any id, use the tips layout
        @Override
        public int getItemViewType(int position) {
            // For example, an entry with a picture, id -1 and a null template id gets type 1,
            // while the same entry with a template id gets type 0.
            SpecialSuitEntity suit = items.get(position);
            if (suit.picture == null) {
                return 1;
            }
            if (suit.id == -1 && TextUtils.isEmpty(suit.keepSuitTemplateId)) {
                return 1;
            }
            return 0;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // In horizontal mode type 0 uses the card layout and type 1 the tips layout. In
            // vertical mode every type uses the same card holder, so tips entries appear as
            // ordinary cards there.
            if (taskListView.orientation == LinearLayoutManager.HORIZONTAL) {
                if (viewType == 0) {
                    View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_recommend_task_item_1, parent, false);
                    return new RecommendListItemViewHolder(view);
                } else {
                    View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_recommend_task_item_3, parent, false);
                    return new RecommendSpecialListItemViewHolder(view);
                }
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_recommend_task_item_2, parent, false);
                return new RecommendListItemViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SpecialSuitEntity suit = items.get(position);
            // The holder class, not the view type, decides which bind runs, which matches vertical
            // mode where both types get the card holder.
            if (viewHolder instanceof RecommendListItemViewHolder) {
                ((RecommendListItemViewHolder)viewHolder).bind(position, suit);
            } else if (viewHolder instanceof RecommendSpecialListItemViewHolder) {
                ((RecommendSpecialListItemViewHolder)viewHolder).bind(position, suit);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class RecommendListItemViewHolder extends RecyclerView.ViewHolder {
            private int position;
            private long id;
            private String keepSuitTemplateId;
            private ImageView backgroundView;
            private ImageView newTaskIcon;
            private TextView memberFlag;
            private TextView liteFlag;
            private TextView briefView;
            private TextView titleView;

            public RecommendListItemViewHolder(View itemView) {
                super(itemView);
                // The listener reads the fields when the tap happens, so it always reports the
                // values from the most recent bind of this recycled holder.
                itemView.setOnClickListener((View view) -> {
                    if (taskListView != null) {
                        taskListView.dispatchItemClick(position, id, keepSuitTemplateId);
                    }
                });
                backgroundView = (ImageView)itemView.findViewById(R.id.recommend_task_background);
                newTaskIcon = (ImageView)itemView.findViewById(R.id.recommend_new_task);
                memberFlag = (TextView)itemView.findViewById(R.id.recommend_task_member_flag);
                liteFlag = (TextView)itemView.findViewById(R.id.recommend_task_lite_flag);
                briefView = (TextView)itemView.findViewById(R.id.recommend_task_info_brief);
                titleView = (TextView)itemView.findViewById(R.id.recommend_task_info_title);

                memberFlag.setVisibility(View.GONE);
                liteFlag.setVisibility(View.GONE);
            }

            public void bind(int position, SpecialSuitEntity suit) {
                // Holders are reused, so both flags are reset before the tags are checked;
                // otherwise a flag from an earlier entry would remain visible.
                memberFlag.setVisibility(View.GONE);
                liteFlag.setVisibility(View.GONE);

                this.position = position;
                this.id = suit.id;
                this.keepSuitTemplateId = suit.keepSuitTemplateId;
                if (suit.newSuit) {
                    newTaskIcon.setVisibility(View.VISIBLE);
                } else {
                    newTaskIcon.setVisibility(View.INVISIBLE);
                }

                List<SuitTag> tags = suit.suitTags;
                // Tag types are compared exactly. "prime" shows the member flag, and "operation"
                // shows the lite flag with its content, the last such tag winning; other types are
                // ignored.
                for(SuitTag tag : tags) {
                    if (tag.type.compareTo("prime") == 0) {
                        memberFlag.setVisibility(View.VISIBLE);
                    } else if (tag.type.compareTo("operation") == 0) {
                        liteFlag.setVisibility(View.VISIBLE);
                        liteFlag.setText(tag.content);
                    }
                }

                titleView.setText(suit.name);
                briefView.setText(suit.desc);

                GlideUtil.loadImage(TemplateAdapter.this.context, backgroundView, suit.picture, R.drawable.default_sale_min_img);
            }
        }

        class RecommendSpecialListItemViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView descView;
            private long id;
            private String keepSuitTemplateId;
            private int position;

            public RecommendSpecialListItemViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener((View view) -> {
                    if (taskListView != null) {
                        taskListView.dispatchItemClick(position, id, keepSuitTemplateId);
                    }
                });
                descView = (TextView)itemView.findViewById(R.id.custom_task_tips_desc);
                titleView = (TextView)itemView.findViewById(R.id.custom_task_tips_title);
            }

            /**
             * The tips holder shows only the name and description but still stores the id and
             * template id, so a tap dispatches like any other row, even when the id is -1.
             */
            public void bind(int position, SpecialSuitEntity suit) {
                this.position = position;
                this.id = suit.id;
                this.keepSuitTemplateId = suit.keepSuitTemplateId;
                descView.setText(suit.desc);
                titleView.setText(suit.name);
            }
        }
    }
}
