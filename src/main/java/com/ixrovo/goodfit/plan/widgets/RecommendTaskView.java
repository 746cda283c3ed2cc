/*
 * Shows a list of recommended training suits loaded from the server and opens app pages by scheme
 * URL when the title row or an item is tapped. A nested presenter owns the cached suit list and
 * the smart suit result: loadSuits stores a new list only when it differs, posts refresh to the
 * main thread, then always chains into loadSmartSuit, which does the same for the smart suit.
 * refresh turns that state into what the list shows. With orientation 0 it shows at most five
 * entries, led by a smart-suit or fixed entry when the local PlanModel suit is a specified plan.
 * Any other orientation shows the whole list. reload and refreshData choose between reusing the
 * cached list and asking the server again.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.goodfit.plan.PlanModel;
import com.ixrovo.goodfit.plan.entity.RecommendResponse;
import com.ixrovo.goodfit.plan.entity.RecommendSmartSuitEntity;
import com.ixrovo.goodfit.plan.entity.SpecialSuitEntity;
import com.ixrovo.goodfit.plan.entity.SuitEntity;
import com.ixrovo.goodfit.plan.util.PlanUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.papd.utils.SchemeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTaskView extends RelativeLayout implements IPlanRecommendModelView {
    private Context context;
    private RecommendPresenter presenter;
    private RecommendTaskListView listView;
    private TextView titleView;
    private ImageView nextArrowView;
    /**
     * 0 selects the trimmed list with a lead entry and marks the smart suit pending after a
     * lead-entry tap; any other value shows the full list unchanged.
     */
    private int orientation;
    /**
     * Uptime of the last title tap. It is updated on every tap, even an ignored one, so tapping
     * steadily faster than every 500 ms keeps being ignored.
     */
    private long lastClickTime;

    public RecommendTaskView(Context context) {
        this(context, null);
    }

    public RecommendTaskView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RecommendTaskView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        lastClickTime = 0;
        orientation = 0;

        // the list orientation is read from the "orientation" attribute of the layout
        if (null != attributeSet){
            for (int i = 0; i < attributeSet.getAttributeCount(); i++){
                String key = attributeSet.getAttributeName(i);
                String value = attributeSet.getAttributeValue(i);
                if (key.compareTo("orientation") == 0){
                    // Any attribute with this name is parsed as a decimal int, so a non-numeric
                    // value throws NumberFormatException out of the constructor; a later match
                    // overrides an earlier one.
                    orientation = Integer.parseInt(value);
                }
            }
        }

        // Created before initView and handed this view, so its network callbacks can call refresh.
        presenter = new RecommendPresenter(context, this);

        initView(context);
    }

    private void initView(Context context){
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // this view's own children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.hd_plan_recommend_view, this, true);
        titleView = (TextView) contentView.findViewById(R.id.recommend_view_title);
        nextArrowView = (ImageView) contentView.findViewById(R.id.recommend_next_view);
        listView = (RecommendTaskListView) contentView.findViewById(R.id.recommend_view_list);
        if (null != listView){
            listView.setOrientation(orientation);
            listView.setOnRecommendItemClickListener(itemClickListener);
        }

        // A tap does nothing while the arrow is not VISIBLE; otherwise an external arrow listener,
        // if set, replaces the default jump to TrainingSuitPage.
        contentView.findViewById(R.id.title_container).setOnClickListener(view -> {
           if (nextArrowView.getVisibility() != VISIBLE){
               return;
           }
            // ignore repeated taps within 500 ms
            long now = SystemClock.uptimeMillis();
            if (now - lastClickTime > 500){
                if (null != nextArrowClickListener){
                    nextArrowClickListener.onClick(view);
                }
                else {
                    trainingSuitClickListener.onClick(view);
                }
            }
            lastClickTime = now;
        });
    }

    /**
     * When false, loadSmartSuit returns without a request, so the smart suit stays as last loaded,
     * or null.
     */
    public void setFixedheadSmartMode(boolean smart){
        if (null != presenter){
            presenter.setFixedHeadSmartMode(smart);
        }
    }

    /**
     * INVISIBLE keeps the arrow's space in the layout and also makes title taps inert through the
     * check in initView.
     */
    public void setNextArrowVisible(boolean visible){
        if (null != nextArrowView){
            if (false == visible){
                nextArrowView.setVisibility(INVISIBLE);
            }
            else{
                nextArrowView.setVisibility(VISIBLE);
            }
        }
    }

    View.OnClickListener nextArrowClickListener;
    public void setOnNextArrowClickedListener(View.OnClickListener onNextArrowClickedListener){
        nextArrowClickListener = onNextArrowClickedListener;
    }

    public void reload(){
        refreshData(false);
    }

    /**
     * serverFirst true empties the cached list in place and drops the smart suit, so the empty
     * check below sends loadSuits. Otherwise a cached list is shown as is, and only the smart suit
     * is fetched again, and only if it is pending.
     */
    public void refreshData(boolean serverFirst){
        if (true == serverFirst){
            presenter.clearSuits();
        }
        List<SpecialSuitEntity> suitEntityList = presenter.getSuits();
        if (null == suitEntityList || suitEntityList.size() == 0){
            // Visibility is not set on this path; refresh sets it once the presenter posts new
            // data.
            presenter.loadSuits();
        }
        else{
            setVisibility(VISIBLE);
            if (presenter.isSmartSuitPending()){
                presenter.loadSmartSuit();
            }
        }
    }

    /**
     * Reached through the presenter's runnables posted to the main looper. With no cached suits it
     * returns early and leaves the list and visibility as they were.
     */
    @Override
    public void refresh(){
        List<SpecialSuitEntity> suits = presenter.getSuits();
        if (null == suits || suits.size() == 0){
            return;
        }

        List<SpecialSuitEntity> showSuits;
        SuitEntity localSuitEntity = PlanModel.getInstance().getSuitEntity();
        // Only a local suit whose suitInfo reports a specified plan earns the lead entry; a
        // missing suit or missing info counts as no plan.
        boolean hadSuit = (null != localSuitEntity) && (null != localSuitEntity.suitInfo) && (localSuitEntity.suitInfo.isSpecifyPlan());
        if (orientation == 0){
            if (hadSuit == true){
                RecommendSmartSuitEntity smartSuit = presenter.getSmartSuit();
                // The loaded smart suit leads only when hadSmartSuit is true and status is 1 or 3;
                // every other case, including no smart suit loaded yet, takes the fixed entry with
                // id -1.
                if (null != smartSuit && smartSuit.hadSmartSuit
                        && (smartSuit.status == 1 || smartSuit.status == 3)) {
                    SpecialSuitEntity smartSuitEntity = new SpecialSuitEntity();
                    SuitEntity.SuitInfo suitInfo = smartSuit.smartSuitInfo;

                    // An empty template id at position 0 is what itemClickListener uses to route
                    // the lead entry to the preview or basic-info page instead of a suit detail
                    // page.
                    smartSuitEntity.keepSuitTemplateId = "";
                    smartSuitEntity.id = suitInfo.id;
                    smartSuitEntity.name = suitInfo.suitName;
                    // Example: 4 weeks, 3 days a week, 20 to 40 minutes gives "4周 · 每周3天 ·
                    // 每天20～40分钟"; the week count is read from weekPeriod and the day count
                    // from trainingDaysPerWeek.
                    smartSuitEntity.desc = suitInfo.weekPeriod + "周 \u00b7 每周" + suitInfo.trainingDaysPerWeek + "天 \u00b7 每天" + suitInfo.workoutMinutesMin + "\uff5e" + suitInfo.workoutMinutesMax + "分钟";
                    smartSuitEntity.picture = null;

                    showSuits = new ArrayList<>();
                    showSuits.add(smartSuitEntity);
                    // count starts at 1 for the lead entry, so at most four server suits follow.
                    // For example, six cached suits give the lead plus four, five entries in all.
                    int count = 1;
                    for (SpecialSuitEntity suit: presenter.getSuits()){
                        showSuits.add(suit);
                        count ++;
                        if (count >= 5) {
                            break;
                        }
                    }
                }else{
                    SpecialSuitEntity smartSuitEntity = new SpecialSuitEntity();
                    smartSuitEntity.keepSuitTemplateId = "";
                    // id -1 makes a tap on this entry open BasicInfoPage rather than
                    // SuitPreviewPage.
                    smartSuitEntity.id = -1;
                    smartSuitEntity.name = "制定你的训练计划";
                    smartSuitEntity.desc = "一分钟问评估";
                    smartSuitEntity.picture = null;

                    showSuits = new ArrayList<>();
                    showSuits.add(smartSuitEntity);
                    int count = 1;
                    for (SpecialSuitEntity suit: presenter.getSuits()){
                        showSuits.add(suit);
                        count ++;
                        if (count >= 5) {
                            break;
                        }
                    }
                }
            }
            else{
                // Without a specified plan there is no lead entry and the first five suits are
                // shown as they are.
                showSuits = new ArrayList<>();
                List<SpecialSuitEntity> suitEntities = presenter.getSuits();
                if (null != suitEntities && suitEntities.size() > 0){
                    int count = 0;
                    for (SpecialSuitEntity suit: suitEntities){
                        showSuits.add(suit);
                        count ++;
                        if (count >= 5){
                            break;
                        }
                    }
                }
            }
        }
        else{
            // The presenter's own list reference is handed over here, with no length limit.
            showSuits = presenter.getSuits();
        }

        listView.setTemplate(showSuits);
        setVisibility(VISIBLE);
    }

    public void setTitle(String title){
        if (null != titleView){
            titleView.setText(title);
        }
    }

    /**
     * Builds page options (navigation bar hidden, status bar open in DARK mode) and opens
     * TrainingSuitPage; a null URL shows a centered toast instead.
     */
    private View.OnClickListener trainingSuitClickListener = view -> {
        Context currentContext = context;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hideNavigationBar", true);
            JSONObject jsonStatus = new JSONObject();
            jsonStatus.put("open", true);
            jsonStatus.put("mode", "DARK");
            jsonObject.put("statusBar", jsonStatus);
        }
        catch (Exception e){
        }
        String schemeUrl = PlanUtil.buildOpenPageUrl("TrainingSuitPage", jsonObject);

        if (null != schemeUrl){
            SchemeUtil.openScheme(null, currentContext, schemeUrl);
        }else{
            ToastUtil.showCenteredToast(currentContext,"更多计划跳转失败",Toast.LENGTH_SHORT);
        }
    };

    /**
     * Default item handler. It is installed on the list in initView and replaced by
     * setOnRecommendItemClickListener.
     */
    private RecommendTaskListView.OnRecommendItemClickListener itemClickListener = new RecommendTaskListView.OnRecommendItemClickListener() {
        @Override
        public void onItemClick(int i, long id, String suitTemplateId) {

            // Position 0 with an empty template id matches the lead entry built by refresh; all
            // other taps go to the suit detail page.
            if (i == 0 && TextUtils.isEmpty(suitTemplateId)){
                Context currentContext = context;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hideNavigationBar", true);
                    JSONObject jsonStatus = new JSONObject();
                    jsonStatus.put("open", true);
                    jsonStatus.put("mode", "DARK");
                    jsonObject.put("statusBar", jsonStatus);
                }
                catch (Exception e){
                }

                // The preview URL is built first and overwritten when id is -1, the fixed entry. A
                // null URL is skipped here without a toast.
                String schemeUrl = PlanUtil.buildOpenPageUrl("SuitPreviewPage", jsonObject);
                if (-1 == id){
                    schemeUrl = PlanUtil.buildOpenPageUrl("BasicInfoPage", jsonObject);
                }
                if (null != schemeUrl){
                    SchemeUtil.openScheme(null, currentContext, schemeUrl);
                }

                // Sets the pending flag so the next refreshData without serverFirst fetches the
                // smart suit again, picking up whatever the opened page changed.
                if (0 == orientation){
                    presenter.markSmartSuitPending(true);
                }
            }
            else{
                Context currentContext = context;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hideNavigationBar", true);
                    // The tapped entry's template id selects which suit the detail page shows.
                    jsonObject.put("suitId", suitTemplateId);
                    JSONObject jsonStatus = new JSONObject();
                    jsonStatus.put("open", true);
                    jsonStatus.put("mode", "DARK");
                    jsonObject.put("statusBar", jsonStatus);
                }
                catch (Exception e){
                }
                String schemeUrl = PlanUtil.buildOpenPageUrl("SuitDetailPage", jsonObject);

                if (null != schemeUrl){
                    SchemeUtil.openScheme(null, currentContext, schemeUrl);
                }else{
                    ToastUtil.showCenteredToast(currentContext,"更多计划跳转失败",Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Replaces the internal itemClickListener on the list, so the default page navigation above no
     * longer runs.
     */
    public void setOnRecommendItemClickListener(RecommendTaskListView.OnRecommendItemClickListener onRecommendItemClickListener){
        if (null != listView){
            listView.setOnRecommendItemClickListener(onRecommendItemClickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds the presenter to this view and its current context each time the view is
        // attached.
        presenter.attach(context, (IPlanRecommendModelView)this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Holds the view weakly, so a queued run neither keeps a dropped view alive nor refreshes one
     * that has been collected. viewRef must be set before run.
     */
    static class UpdateRunnable implements Runnable{
        WeakReference<RecommendTaskView> viewRef;

        @Override
        public void run() {
            RecommendTaskView planCardView = viewRef.get();
            if (null != planCardView){
                planCardView.refresh();
            }
        }
    }

    /**
     * State shared between the view and the network callbacks: the cached suits, the last smart
     * suit, the mode flag that gates smart-suit requests, and the pending flag.
     */
    static class RecommendPresenter{
        private Context context;
        private IPlanRecommendModelView view;
        private List<SpecialSuitEntity> suits;
        private RecommendSmartSuitEntity smartSuit;
        private boolean fixedHeadSmartMode;
        /**
         * Starts true so the first refreshData with a cached list fetches the smart suit;
         * loadSmartSuit clears it only when it actually sends.
         */
        private boolean smartSuitPending;

        public RecommendPresenter(Context context, IPlanRecommendModelView view){
            this.context = context;
            this.view = view;
            fixedHeadSmartMode = true;
            smartSuitPending = true;
        }

        public void setFixedHeadSmartMode(boolean smart){
            fixedHeadSmartMode = smart;
        }

        public void markSmartSuitPending(boolean isPending){
            smartSuitPending = true;
        }

        public boolean isSmartSuitPending(){
            return smartSuitPending;
        }

        public List<SpecialSuitEntity> getSuits(){
            return suits;
        }

        /**
         * Clears the list in place, so any holder of the same reference sees it empty, and returns
         * that same possibly-null reference.
         */
        public List<SpecialSuitEntity> clearSuits(){
            if (null != suits){
                suits.clear();
            }
            smartSuit = null;
        return suits;
    }

        public RecommendSmartSuitEntity getSmartSuit(){
            return smartSuit;
        }

        public void attach(Context context, IPlanRecommendModelView view){
            this.context = context;
            this.view = view;
        }

        void loadSuits(){
            JkRequest request = new JkRequest.Builder().setApiName("keepcourse.suitTemplatePageSuggest")
                    .putParam("random", "false")
                    .build();
            ASyncApiRequest.send(request, new JkCallback(){
                @Override
                public boolean onRawResponse(JkResponse jkResponse) {
                    return false;
                }

                @Override
                public void onComplete(int errType, Object response) {
                    // The response is cast to JSONObject, so any other type would throw
                    // ClassCastException here.
                    handleResponse(errType, (JSONObject)response);
                }

                public void handleResponse(int result, JSONObject response) {
                    // Only result 0 with a "t" key is parsed; any other outcome is dropped and the
                    // previous list stays.
                    if (0 == result && null != response && response.has("t")){
                        RecommendResponse recommendResponse = GsonUtil.fromJson(response, RecommendResponse.class);
                        if (null != recommendResponse){
                            List<SpecialSuitEntity> suitList = recommendResponse.t;
                            if (null != suitList){
                                // refresh is posted only on a change, but the smart suit is
                                // requested whenever any non-null list arrives.
                                if (isSuitsChanged(suitList, suits)){
                                    suits = suitList;
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(()->{
                                        if (null != view){
                                            view.refresh();
                                        }
                                    });

                                }
                                loadSmartSuit();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Compares by position: ids first, then template ids ignoring case. For example, [A, B]
         * against [B, A] counts as changed.
         */
        private boolean isSuitsChanged(List<SpecialSuitEntity> newSuits, List<SpecialSuitEntity> oldSuits){
            if (null == oldSuits){
                return true;
            }
            else if (oldSuits.size() != newSuits.size()){
                return true;
            }
            else{
                for (int i=0; i<oldSuits.size(); i++){
                    SpecialSuitEntity newSuit = newSuits.get(i);
                    SpecialSuitEntity oldSuit = oldSuits.get(i);
                    if (newSuit.id != oldSuit.id){
                        return true;
                    }
                    else{
                        // A null template id on the new suit throws here; the exception is
                        // swallowed, so that pair counts as equal.
                        try {
                            int compareResult = newSuit.keepSuitTemplateId.compareToIgnoreCase(oldSuit.keepSuitTemplateId);
                            if (0 != compareResult){
                                return true;
                            }
                        }catch (Exception e){
                        }
                    }
                }

                return false;
            }
        }

        void loadSmartSuit(){
            // Returns without clearing the pending flag, so the request is retried on a later
            // refreshData once the mode is switched back on.
            if (false == fixedHeadSmartMode){
                return;
            }

            // Cleared before sending, so a failed request is not repeated until the pending flag
            // is set again.
            smartSuitPending = false;
            JkRequest request = new JkRequest.Builder().setApiName("sexBody.getUserSmartSuit")
                    .build();
            ASyncApiRequest.send(request, new JkCallback(){
                @Override
                public boolean onRawResponse(JkResponse jkResponse) {
                    return false;
                }

                @Override
                public void onComplete(int errType, Object response) {
                    handleResponse(errType, (JSONObject)response);
                }

                public void handleResponse(int result, JSONObject response) {
                    // Requires a "baseResult" key but reads status, hadSmartSuit and smartSuitInfo
                    // from the same top-level object.
                    if (0 == result && null != response && response.has("baseResult")){
                        RecommendSmartSuitEntity smartSuitEntity = new RecommendSmartSuitEntity();
                        // A missing key stops the later reads. A missing status leaves
                        // smartSuitInfo null, and the null check below then discards the whole
                        // result.
                        try {
                            smartSuitEntity.status = response.getInt("status");
                            smartSuitEntity.hadSmartSuit = response.getBoolean("hadSmartSuit");
                            smartSuitEntity.smartSuitInfo = GsonUtil.fromJson(response.getJSONObject("smartSuitInfo"), SuitEntity.SuitInfo.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (null != smartSuitEntity.smartSuitInfo && isSmartSuitChanged(smartSuitEntity, smartSuit)){
                            smartSuit = smartSuitEntity;
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(()->{
                                if (null != view){
                                    view.refresh();
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Compares hadSmartSuit, status and the info id only, so a change in other info fields,
         * such as the week count, does not trigger a refresh.
         */
        private boolean isSmartSuitChanged(RecommendSmartSuitEntity newSmartSuit, RecommendSmartSuitEntity oldSmartSuit){
            if (null == oldSmartSuit){
                return true;
            }
            else if (newSmartSuit.hadSmartSuit != oldSmartSuit.hadSmartSuit){
                return true;
            }
            else if (newSmartSuit.status != oldSmartSuit.status){
                return true;
            }
            else{
                SuitEntity.SuitInfo newSuitInfo = newSmartSuit.smartSuitInfo;
                SuitEntity.SuitInfo oldSuitInfo = oldSmartSuit.smartSuitInfo;
                // The new info is never null here, because the caller checks it before calling.
                if (null == oldSuitInfo){
                    return true;
                }
                else if (newSuitInfo.id != oldSuitInfo.id){
                    return true;
                }
                else{
                    return false;
                }
            }
        }
    }
}
