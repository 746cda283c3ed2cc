/*
 * Adapter for the evaluation tab that adds rows of type 4000, built from EvaluateItemInfo and
 * shown in EvaluateItemView, and uses ad position code "MP022". Binding a row sets its data, a
 * click handler and an exposure listener. The click handler opens link_url and sends click events.
 * The exposure listener reports each id-and-index pair once. The reported keys stay in exposedKeys
 * until reset clears them.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.EvaluateItemInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.EvaluateItemView;
import com.pingan.papd.utils.AutoExposureUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.bufferevent.BufferEventManager;

import java.util.ArrayList;
import java.util.HashMap;

public class EvaluateAdapter extends BaseAdapter {

    /**
     * Keys of the form id-index, so the same item at another index counts as a new exposure.
     */
    private ArrayList<String> exposedKeys = new ArrayList<>();

    public EvaluateAdapter(Context context) {
        super(context);

        adPositionCode = "MP022";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4000) {
            EvaluateItemView view = new EvaluateItemView(context);
            return new EvaluatePhotoViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        int viewType = getItemViewType(position);

        if (viewType == 4000) {
            // Subtracting 2 skips the ad and head tab rows.
            bindItem(holder, position - 2);
        }
    }


    private void bindItem(RecyclerView.ViewHolder holder, int index) {
        if (infoList == null) {
            return;
        }

        // Every item in infoList must be an EvaluateItemInfo here, or the cast throws.
        EvaluateItemInfo item = (EvaluateItemInfo) infoList.get(index);

        if (item != null) {
            EvaluateItemView itemView = ((EvaluatePhotoViewHolder) holder).evaluateItemView;
            itemView.setData(item);

            itemView.setOnClickListener(v -> onItemClick(index, item));

            AutoExposureUtil.addExposureListener(itemView, () -> {
                try {
                    // Example: id 42 at index 3 gives the key "42-3", which is reported once with
                    // the SPM suffix 4.
                    String key = item.id+"-"+index;
                    if(exposedKeys.contains(key)){
                        return;
                    }
                    exposedKeys.add(key);

                    HashMap businessParams = new HashMap<>();
                    businessParams.put("evaluate_id", item.id);


                    BufferEventManager.getInstance().addEvent("", "",businessParams,"app.hthmain.hl_info-evaluate_list."+(index+1));
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }
    }

    private void onItemClick(int index, EvaluateItemInfo item) {

        // The link opens only when present, and the events below are sent regardless.
        if (item.link_url != null) {
            SchemeUtil.openScheme(context, null, item.link_url);
        }

        // At this point the map holds album_id and the 1-based index for the event helper.
        HashMap businessParams = new HashMap<>();
        businessParams.put("album_id", item.id);
        businessParams.put("index", index + 1); //推荐位置
        EventHelper.onEvent(context, "pajk_healthy_revolve_hl_info_evaluate_list_click", businessParams);

        // evaluate_id is added to the same map after the first event, so the manual upload carries
        // album_id, index and evaluate_id.
        businessParams.put("evaluate_id", item.id);
        ManualEventInfo manualEventInfo = new ManualEventInfo.Builder()
                .setEventName("pajk_healthy_revolve_hl_info_evaluate_list_click")
                .setTime(System.currentTimeMillis())
                .setSpmPrefix("app.hthmain.hl_info-evaluate_list." +  (index + 1))
                .putAllParams(businessParams)
                .build();
        ManualEventHelper.uploadManualEvent(context, manualEventInfo);
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing lets every row report its exposure again.
        if(exposedKeys!=null && !exposedKeys.isEmpty()){
            exposedKeys.clear();
        }
    }

    public static class EvaluatePhotoViewHolder extends RecyclerView.ViewHolder {
        EvaluateItemView evaluateItemView;

        public EvaluatePhotoViewHolder(EvaluateItemView evaluateItemView) {
            super(evaluateItemView);

            this.evaluateItemView = evaluateItemView;
        }
    }

}
