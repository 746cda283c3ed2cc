/*
 * Shows the training-plan screen and redraws it whenever the presenter calls refreshPlanView. The
 * presenter is obtained on attach, and the plan is requested when the activity is created and
 * again on resume. refreshPlanView reads the SuitEntity held by the PlanModel singleton and uses
 * hadSuit and status to pick one of four states: introduce, normal, smart or finish. It inflates
 * that state's layout into the scroll view only when the state changes, then binds the layout's
 * widgets. Taps on those widgets build a JSON page config and open another page through a scheme
 * URL. The presenter and the current fragment are kept in static fields, so every instance shares
 * one presenter and one current-instance slot.
 */
package com.ixrovo.goodfit.plan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.plan.dialog.PlanWeightAddRecordDialog;
import com.ixrovo.goodfit.plan.entity.IntroduceBlock;
import com.ixrovo.goodfit.plan.entity.SuitEntity;
import com.ixrovo.goodfit.plan.util.PlanUtil;
import com.ixrovo.goodfit.plan.widgets.PlanAdjustView;
import com.ixrovo.goodfit.plan.widgets.PlanCustomView;
import com.ixrovo.goodfit.plan.widgets.PlanHeaderView;
import com.ixrovo.goodfit.plan.widgets.PlanIntroduceView;
import com.ixrovo.goodfit.plan.widgets.PlanOverview;
import com.ixrovo.goodfit.plan.widgets.PlanSmallHeaderView;
import com.ixrovo.goodfit.plan.widgets.PlanSmartScheduleView;
import com.ixrovo.goodfit.plan.widgets.PlanWeightView;
import com.ixrovo.goodfit.plan.widgets.RecommendTaskView;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanFragment extends Fragment implements IPlanSuitModelView {
    /**
     * Screen states kept in currentState; STATE_NONE means no state layout is inflated yet, so the
     * first refresh always inflates.
     */
    public static int STATE_NONE = 0;
    public static int STATE_INTRODUCE = 1;
    public static int STATE_NORMAL = 2;
    public static int STATE_SMART = 3;
    public static int STATE_FINISH = 4;
    /**
     * Shared by every instance and read by widgets through getPresenter; created on attach or in
     * onActivityCreated when absent, and cleared on detach.
     */
    private static PlanPresenter presenter;
    private NestedScrollView scrollRoot;
    private ImageView loadingView;
    private TextView introduceButton;
    private View rootView;
    private LayoutInflater layoutInflater;
    /**
     * Names the layout now in scrollRoot; each refresh compares against it to choose between
     * re-inflating and rebinding in place.
     */
    private int currentState = STATE_NONE;
    PlanHeaderTools headerTools;

    /**
     * Uptime of the last request trigger, used to drop a second trigger within 800 ms. For
     * example, onActivityCreated at 1000 ms requests, then onResume at 1200 ms sees 200 ≤ 800 and
     * skips, but still moves this to 1200.
     */
    private long lastResumeTime = 0;
    /**
     * Recommend-list mode used by the last smart bind: 0 before any, 1 for the default list, 2 for
     * the special-template list. A change forces the list to reload.
     */
    private int lastSuitMode = 0;

    /**
     * Clearing the shared presenter lets onAttach build a new one bound to this fragment rather
     * than reuse one tied to an earlier view.
     */
    public PlanFragment() {
        presenter = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        instance = this;
        // Only created when absent, so an existing presenter keeps the view it was built with.
        if (presenter == null)
            presenter = new PlanPresenter(context, this);
    }

    public static PlanPresenter getPresenter() {
        return presenter;
    }

    private static PlanFragment instance;

    /** The plan screen now attached (its views refresh the plan through it). */
    public static PlanFragment getInstance() {
        return instance;
    }

    /** Fetches the plan again; the screen redraws from the answer. */
    public void refreshData() {
        if (presenter != null) {
            presenter.requestPlan();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Another fragment may have attached since; clearing only this fragment's own reference
        // leaves that fragment's slot intact.
        if (instance == this) {
            instance = null;
        }
        if (presenter != null) {
            // Once detached, the presenter's posted callbacks find a null view and skip this
            // fragment.
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // PlanHeaderTools looks up views through getView(), which exists here because onCreateView
        // has already returned.
        headerTools = new PlanHeaderTools(this);
        if (presenter == null) {
            presenter = new PlanPresenter(getContext(), this);
        }

        if (presenter != null) {
            // Uptime rather than wall-clock time, so a clock change cannot block or force a
            // request.
            long now = SystemClock.uptimeMillis();
            if (now - lastResumeTime > 800) {
                presenter.requestPlan();
            }
            lastResumeTime = now;
        }
    }

    @Override
    public void onResume() {
        // Coming back to the screen refetches the plan, unless a request fired under 800 ms ago,
        // as on first display right after onActivityCreated.
        super.onResume();
        if (presenter != null) {
            long now = SystemClock.uptimeMillis();
            if (now - lastResumeTime > 800) {
                presenter.requestPlan();
            }
            lastResumeTime = now;
        }
    }

    @Override
    public void refreshPlanView() {
        // The model is the singleton, so this reads whatever the latest response stored.
        SuitEntity suitEntity = getPresenter().getModel().getSuitEntity();
        if (suitEntity == null) {
            // Before the first stored response there is nothing to draw, and the screen keeps
            // whatever is inflated.
            return;
        }
        if (suitEntity.hadSuit) {
            if (suitEntity.status == 4) {
                SuitEntity.SuitInfo finishPlan = suitEntity.suitInfo;

                boolean isDiff = true;
                if (currentState != STATE_FINISH) {
                    inflateContent(R.layout.fragment_plan_finish);
                } else {
                    isDiff = false;
                }
                currentState = STATE_FINISH;

                bindFinishSuit(suitEntity, finishPlan, isDiff);

            } else if (suitEntity.status == 2) {
                SuitEntity.SuitInfo smartSuitInfo = suitEntity.suitInfo;

                boolean isDiff = true;
                if (currentState != STATE_SMART) {
                    inflateContent(R.layout.fragment_plan_smart);
                } else {
                    isDiff = false;
                }
                currentState = STATE_SMART;

                bindSmartSuit(suitEntity, smartSuitInfo, isDiff);
            } else {
                // This branch binds smartSuitInfo, whereas the finish and smart branches bind
                // suitInfo.
                SuitEntity.SuitInfo normalSuitInfo = suitEntity.smartSuitInfo;
                boolean isDiff = true;
                if (currentState != STATE_NORMAL) {
                    inflateContent(R.layout.fragment_plan_normal);
                } else {
                    isDiff = false;
                }
                currentState = STATE_NORMAL;

                bindNormalSuit(normalSuitInfo, isDiff);
            }

        } else {
            boolean isDiff = true;
            if (currentState != STATE_INTRODUCE) {
                inflateContent(R.layout.fragment_plan_introduce);
            } else {
                isDiff = false;
            }
            currentState = STATE_INTRODUCE;

            bindIntroduce(isDiff);
        }

        // Runs after the state's layout is in place, because the header tools look up the header
        // view inside it.
        headerTools.updateHeaderForState(currentState);
    }

    private boolean isFatLossSmartPlan(SuitEntity.SuitInfo info) {
        // True only when the generation type is smartTemplate and goals equal the fixed goal
        // literal, both compared ignoring case. Null info or an empty field gives false.
        if (info == null || TextUtils.isEmpty(info.suitGenerateType) || TextUtils.isEmpty(info.goals)) {
            return false;
        }
        return 0 == info.suitGenerateType.compareToIgnoreCase("smartTemplate") &&
                0 == info.goals.compareToIgnoreCase("减脂");
    }


    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // Keeps the fragment's inflater so inflateContent can swap layouts after onCreateView has
        // returned.
        layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

    /**
     * If no inflater was captured, nothing changes and the old views stay. The shared introduce
     * button is hidden on every swap, and only bindIntroduce shows it again.
     */
    private void inflateContent(int layoutId) {
        if (layoutInflater == null) {
            return;
        }
        // NestedScrollView takes a single direct child, so the old state layout must go before the
        // new one is attached.
        if (scrollRoot.getChildCount() > 0) {
            scrollRoot.removeAllViews();
        }
        layoutInflater.inflate(layoutId, scrollRoot, true);
        if (null != introduceButton) {
            introduceButton.setVisibility(View.GONE);
        }
    }

    private void bindSmartSuit(SuitEntity suitEntity, SuitEntity.SuitInfo smartSuitInfo, boolean isDiff) {
        // Wires the smart layout in this order: header and adjust button by generation type, then
        // overview, weight card, schedule table with its edit and task taps, and finally the
        // recommend list.
        PlanSmallHeaderView header = (PlanSmallHeaderView) scrollRoot.findViewById(R.id.smart_header);
        PlanAdjustView adjustView = (PlanAdjustView) scrollRoot.findViewById(R.id.smart_schedule_adjust);

        // When suitInfo or its type is missing, the title and adjust view keep their layout
        // defaults. This comparison is case-sensitive, unlike isFatLossSmartPlan.
        if (null != smartSuitInfo && !TextUtils.isEmpty(smartSuitInfo.suitGenerateType)) {
            if (0 == smartSuitInfo.suitGenerateType.compareTo("smartTemplate")) {
                adjustView.setVisibility(View.VISIBLE);
                header.setHeaderTitle("智能训练计划");
            } else {
                header.setHeaderTitle("训练计划");
                adjustView.setVisibility(View.GONE);
            }
        }

        // Each tap builds the page config used throughout this class: hide the page's navigation
        // bar and ask for a dark status bar. JSON errors are swallowed, so a partial config is
        // still sent.
        header.setOnSettingClickListener(v -> {
            JSONObject config = new JSONObject();
            try {
                config.put("hideNavigationBar", true);
                JSONObject status = new JSONObject();
                status.put("open", true);
                status.put("mode", "DARK");
                config.put("statusBar", status);
            } catch (Exception e) {

            }
            String url = PlanUtil.buildOpenPageUrl("SettingSuitPage", config);
            SchemeUtil.openScheme(null, getContext(), url);
        });

        header.setOnTitleClickListener(v -> {
        });

        PlanOverview overview = (PlanOverview) scrollRoot.findViewById(R.id.overview);
        overview.setData(suitEntity.suitStatus);


        PlanWeightView weightView = (PlanWeightView) scrollRoot.findViewById(R.id.smart_weight);
        // Fat-loss smart plans show the weight card only if the presenter parsed stageGoals into
        // stageGoalsObj; all other plans hide it.
        if (isFatLossSmartPlan(smartSuitInfo)) {
            if (suitEntity.stageGoalsObj == null) {
                weightView.setVisibility(View.GONE);
            } else {
                weightView.setOnEyeToggleListener(isHide -> {
                });
                weightView.setWightData(suitEntity.stageGoalsObj);
                weightView.setOnEditClickListener(view -> {
                    Context context = getContext();
                    PlanWeightAddRecordDialog weightAddRecordDialog = new PlanWeightAddRecordDialog(context);
                    weightAddRecordDialog.setTitle(R.string.plan_weight_edit);
                    weightAddRecordDialog.setUnitText(R.string.plan_weight_unit);
                    // The confirm handler only logs the weight and refetches the plan through the
                    // static presenter as it stands at tap time.
                    weightAddRecordDialog.setConfirmListener(weight -> {
                        PajkLogger.d("weight = " + weight);
                        presenter.requestPlan();
                        return true;
                    });
                    weightAddRecordDialog.show();
                });
            }
        } else {
            weightView.setVisibility(View.GONE);
        }

        PlanSmartScheduleView smartScheduleView = (PlanSmartScheduleView) scrollRoot.findViewById(R.id.smart_schedule_table);
        smartScheduleView.setEntityData(suitEntity);
        // Edit taps add the suit id and the exercise date to the config, so the edit page opens on
        // that day.
        smartScheduleView.setOnEditListener((suitId, exerciseDate) -> {
            Context context = getContext();
            JSONObject config = new JSONObject();
            try {
                config.put("hideNavigationBar", true);
                config.put("suitId", suitId);
                config.put("exerciseDate", exerciseDate);
                JSONObject status = new JSONObject();
                status.put("open", true);
                status.put("mode", "DARK");
                config.put("statusBar", status);
            } catch (Exception e) {

            }
            String url = PlanUtil.buildOpenPageUrl("EditTrain", config);
            PajkLogger.d(url);
            SchemeUtil.openScheme(null, context, url);
        });
        smartScheduleView.setOnShareIconClickListener(position -> {
        });

        adjustView.setOnClickListener(view -> {
            Context context = getContext();
            ServiceManager.get().getSchemeService().operateScheme(context.getApplicationContext(), "gofit://global_user_center/body_test");
        });
        smartScheduleView.setOnTaskClickListener(new PlanSmartScheduleView.OnTaskClickListener() {
            @Override
            public void onTaskClick(int dayPosition, int todoPosition, String taskId, boolean locked) {
                // Reads the model again at tap time rather than the entity bound earlier, so a
                // refresh in between yields the newest tasks. dayPosition must be a valid index
                // into suitInfo.days.
                Context context = getContext();
                SuitEntity suitEntity = PlanModel.getInstance().getSuitEntity();
                SuitEntity.SuitInfo suitinfo = suitEntity.suitInfo;
                SuitEntity.DayEntity clickedDay = suitinfo.days.get(dayPosition);
                List<SuitEntity.TodoEntity> todoList = clickedDay.tasks;

                JSONObject config = new JSONObject();
                try {
                    JSONArray todoListData = new JSONArray();
                    for (SuitEntity.TodoEntity entity : todoList) {
                        JSONObject itemData = new JSONObject();
                        itemData.put("picture", entity.picture);
                        itemData.put("id", entity.id);
                        itemData.put("name", entity.name);
                        itemData.put("completed", entity.completed);
                        todoListData.put(itemData);
                    }

                    config.put("hideNavigationBar", true);
                    // The status-bar part has its own catch, so a failure there still lets
                    // curIndex, suitId and the rest be written.
                    try {
                        JSONObject status = new JSONObject();
                        status.put("open", true);
                        status.put("mode", "DARK");
                        config.put("statusBar", status);
                    } catch (Exception e) {
                    }

                    config.put("hideNavigationBar", true);
                    config.put("curIndex", todoPosition);
                    config.put("suitId", suitinfo.id);
                    config.put("isLocked", locked);
                    config.put("todoList", todoListData.toString());
                    config.put("exerciseDate", clickedDay.attendDate);
                } catch (Exception e) {

                }

                // A failure partway through leaves only the keys written so far, and the page
                // opens with them anyway.
                String url = PlanUtil.buildOpenPageUrl("StartTrain", config);
                PajkLogger.d(url);
                SchemeUtil.openScheme(null, context, url);
            }
        });

        RecommendTaskView recommendTask = (RecommendTaskView) scrollRoot.findViewById(R.id.smart_recommend);
        if (recommendTask != null) {
            // Only specialTemplate (case-sensitive) gives mode 2. For example, if the smart layout
            // stays but the type changes from smartTemplate to specialTemplate, then 2 ≠ 1, and
            // isDiff turns true even though no layout was inflated. Because lastSuitMode starts at
            // 0, the first smart bind always reloads.
            int nowSuitMod = 1;

            if (smartSuitInfo != null && !TextUtils.isEmpty(smartSuitInfo.suitGenerateType)
                    && 0 == smartSuitInfo.suitGenerateType.compareTo("specialTemplate")) {
                nowSuitMod = 2;
                recommendTask.setFixedheadSmartMode(true);
            } else {
                recommendTask.setFixedheadSmartMode(false);
            }

            if (nowSuitMod != lastSuitMode) {
                lastSuitMode = nowSuitMod;

                isDiff = true;
            }

            recommendTask.setNextArrowVisible(true);
            recommendTask.setVisibility(View.GONE);

            recommendTask.refreshData(isDiff);

            recommendTask.setOnNextArrowClickedListener(v -> {
                Context context = getContext();
                JSONObject config = new JSONObject();
                try {
                    config.put("hideNavigationBar", true);
                    JSONObject status = new JSONObject();
                    status.put("open", true);
                    status.put("mode", "DARK");
                    config.put("statusBar", status);
                } catch (Exception e) {

                }
                String url = PlanUtil.buildOpenPageUrl("TrainingSuitPage", config);
                // A null URL shows a centered toast instead of opening a page.
                if (url != null) {
                    SchemeUtil.openScheme(null, context, url);
                } else {
                    ToastUtil.showCenteredToast(context, "更多计划跳转失败", 0);
                }
            });
        }
    }

    private void bindNormalSuit(SuitEntity.SuitInfo normalSuitInfo, boolean isDiff) {
        // Binds the normal layout: the header when suit info exists, the custom card that opens a
        // preview or basic-info page, and the recommend list titled for special plans with no
        // arrow.
        PlanCustomView custom = (PlanCustomView) scrollRoot.findViewById(R.id.special_custom);
        PlanHeaderView headerView = (PlanHeaderView) scrollRoot.findViewById(R.id.normal_header);
        if (normalSuitInfo != null) {
            headerView.setData(normalSuitInfo);
        }
        if (null != custom) {
            custom.setData(normalSuitInfo);
            custom.setOnClickListener(v -> {
                Context context = getContext();
                JSONObject config = new JSONObject();
                try {
                    config.put("hideNavigationBar", true);
                    JSONObject status = new JSONObject();
                    status.put("open", true);
                    status.put("mode", "DARK");
                    config.put("statusBar", status);
                } catch (Exception e) {

                }
                String url = PlanUtil.buildOpenPageUrl("SuitPreviewPage", config);
                // Decided at tap time from the model: with no smartSuitInfo stored, the basic-info
                // page opens instead of the preview.
                if (PlanModel.getInstance().getSuitEntity() != null
                        && PlanModel.getInstance().getSuitEntity().smartSuitInfo == null) {
                    url = PlanUtil.buildOpenPageUrl("BasicInfoPage", config);
                }
                if (url != null) {
                    SchemeUtil.openScheme(null, context, url);
                } else {
                    ToastUtil.showCenteredToast(context, "自定义计划跳转失败", 0);
                }
            });
        }

        RecommendTaskView recommendTask = (RecommendTaskView) scrollRoot.findViewById(R.id.smart_recommend);
        if (null != recommendTask) {
            recommendTask.setNextArrowVisible(false);
            recommendTask.setTitle("推荐专项计划");
            // INVISIBLE keeps the list's space in the layout, while the smart layout uses GONE and
            // frees it.
            recommendTask.setVisibility(View.INVISIBLE);

            recommendTask.refreshData(isDiff);
        }
    }


    private void bindFinishSuit(SuitEntity suitEntity, SuitEntity.SuitInfo finishPlan, boolean isDiff) {
        // Labels the finished plan, shows the overview only when suitStatus exists, and links the
        // next-time text to the basic-info page.
        TextView planType = (TextView) scrollRoot.findViewById(R.id.txt_plan_type);
        // Only a specialTemplate type (case-sensitive) gets the specify label; any other or
        // missing type, including a null finishPlan, gets the custom label.
        if (finishPlan != null && !TextUtils.isEmpty(finishPlan.suitGenerateType) &&
                0 == finishPlan.suitGenerateType.compareTo("specialTemplate")) {
            planType.setText(R.string.plan_type_specify);
        } else {
            planType.setText(R.string.plan_type_custom);
        }

        PlanOverview overviewView = (PlanOverview) scrollRoot.findViewById(R.id.txt_plan_overview);
        if (suitEntity == null || suitEntity.suitStatus == null) {
            overviewView.setVisibility(View.GONE);
        } else {
            overviewView.setVisibility(View.VISIBLE);
            overviewView.setData(suitEntity.suitStatus);
        }
        TextView nextTime = (TextView) scrollRoot.findViewById(R.id.txt_plan_next_time);
        if (null != nextTime) {
            nextTime.setOnClickListener(view -> {
                Context context = getContext();
                JSONObject config = new JSONObject();
                try {
                    config.put("hideNavigationBar", true);
                    JSONObject status = new JSONObject();
                    status.put("open", true);
                    status.put("mode", "DARK");
                    config.put("statusBar", status);
                } catch (Exception e) {

                }
                String url = PlanUtil.buildOpenPageUrl("BasicInfoPage", config);
                if (url != null) {
                    SchemeUtil.openScheme(null, context, url);
                } else {
                    ToastUtil.showCenteredToast(context, "下一期计划失败", 0);
                }
            });
        }
    }

    private void bindIntroduce(boolean isDiff) {
        // The block comes from the presenter's booth lookup. When it or the list view is missing,
        // the list keeps its layout visibility.
        PlanModel mainModel = PlanModel.getInstance();
        IntroduceBlock introduceBlock = mainModel.getIntroduceBlock();

        PlanIntroduceView introduceView = (PlanIntroduceView) scrollRoot.findViewById(R.id.introduce_list);
        if (introduceView != null && introduceBlock != null) {
            introduceView.setIntroduceMainList(introduceBlock);
            introduceView.setVisibility(View.VISIBLE);
        }

        if (null != introduceButton) {
            introduceButton.setVisibility(View.GONE);
        }


        if (null != introduceButton) {
            // The button lives in the outer layout rather than scrollRoot, so its listener
            // survives layout swaps; it is shown only after being wired.
            introduceButton.setOnClickListener(v -> {
                Context context = getContext();

                JSONObject config = new JSONObject();
                try {
                    config.put("hideNavigationBar", true);
                    JSONObject status = new JSONObject();
                    status.put("open", true);
                    status.put("mode", "DARK");
                    config.put("statusBar", status);
                } catch (Exception e) {

                }

                String url = PlanUtil.buildOpenPageUrl("TrainingSuitPage", config);
                SchemeUtil.openScheme(null, context, url);
            });

            introduceButton.setVisibility(View.VISIBLE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the shell is inflated here; the state layout goes into scrollRoot on the first
        // refreshPlanView.
        rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        scrollRoot = (NestedScrollView) rootView.findViewById(R.id.plan_fragment_view_root);
        loadingView = (ImageView) rootView.findViewById(R.id.plan_fragment_loading);
        introduceButton = (TextView) rootView.findViewById(R.id.introduce_button);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only in the normal state: a page scrolled under 100 px snaps to the top, posted so it
        // runs after pending layout. A page scrolled further stays where the user left it.
        if (isVisibleToUser && currentState == STATE_NORMAL) {
            if (scrollRoot.getScrollY() < 100) {
                scrollRoot.post(() -> scrollRoot.fullScroll(NestedScrollView.FOCUS_UP));
            }
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showEmpty() {
    }
}
