/*
 * Builds each list item from the manager: the item count and view types come from its booth keys,
 * and each view type maps to one widget instance the manager keeps. Binding first pushes the
 * floor's page info. It then pushes the shown booths, or the cached ones if none have arrived yet.
 * Finally, once startWidgetLoading has been called, it starts the floor's load once per status
 * model. The load flag lives on the manager's status model, so it survives rebinding.
 */
package com.pingan.papd.health.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;

import java.util.List;

/**
 * The floors of the health home page as list items, in the order the manager's booth keys give;
 * the item view type is the floor's booth type, the item view the manager's widget for it. A
 * floor is given its title and the loaded booths when bound, and is started once loading of the
 * floors has begun.
 */
public class HealthHomeRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final HealthHomeManager homeManager;
    /**
     * Set once and never cleared here. Before it is set, binding fills floors with data but starts
     * no load.
     */
    private boolean widgetLoadingStarted;

    public HealthHomeRvAdapter(Context context, HealthHomeManager homeManager) {
        this.context = context;
        this.homeManager = homeManager;
    }

    /** From now on a bound floor that is not loading yet starts loading. */
    public void startWidgetLoading() {
        widgetLoadingStarted = true;
    }

    public boolean isWidgetLoadingStarted() {
        return widgetLoadingStarted;
    }

    @Override
    public int getItemCount() {
        return homeManager.getBoothKeys().size();
    }

    @Override
    public int getItemViewType(int position) {
        return homeManager.getBoothKeys().get(position).getBoothType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HealthBaseWidgetInterface widget = homeManager.getWidget(viewType);
        View view;
        // A widget instance can sit in only one parent. A second holder of the same type, or a
        // type with no widget, therefore gets a blank view, which binding skips.
        if (widget instanceof View && ((View) widget).getParent() == null) {
            view = (View) widget;
        } else {
            // no widget for this floor (or it is shown already): an empty item
            view = new View(context);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder.itemView instanceof HealthBaseWidgetInterface)) {
            return;
        }
        int type = getItemViewType(position);
        HealthBaseWidgetInterface widget = (HealthBaseWidgetInterface) holder.itemView;
        HealthHomeManager.WidgetLoadStatuModel model = homeManager.getLoadStatuModels().get(type);
        if (model != null && model.info != null && widget instanceof HealthWidgetTitleInterface) {
            ((HealthWidgetTitleInterface) widget).updateTitle(model.info);
        }
        // Shown booths take priority as soon as any exist, and fromHttp tells the widget which
        // source it got.
        boolean fromHttp = !homeManager.getShownBooths().isEmpty();
        List<RCBooth> booths = fromHttp ? homeManager.getShownBooths() : homeManager.getCachedBooths();
        if (!booths.isEmpty()) {
            widget.setBoothData(booths, fromHttp);
        }
        // The model's loading flag makes this run only once per floor, even when the item is bound
        // again after scrolling back.
        if (widgetLoadingStarted && model != null && !model.loading) {
            model.loading = true;
            widget.startLoading(false);
        }
    }
}
