/*
 * Builds the doctor news card with a recommend tab and a follow tab. Each tab's list is drawn by
 * its own sub-delegate, and a DHeadLineViewModel loads the data. Creating a view holder creates a
 * fresh view model and reports it to an optional listener. The holder then observes that model's
 * two LiveData streams and starts the first load. Tab clicks are mirrored between a title config
 * and a sliding title bar. Each click stores the chosen index in the shared TabCodeStore and
 * either reloads or just re-posts the hasNext flag. Binding replaces the title and tab texts with
 * those from the module info.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm.DHeadLineViewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm.IViewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm.TabCodeStore;
import com.pingan.papd.medical.mainpage.base.AbsLifeCycleDelegate;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.DCWidgetContentDoctorHeadLine;
import com.pingan.papd.medical.mainpage.ventity.listitem.MedicalNewsItemInfo;
import com.pingan.papd.medical.mainpage.view.TitleBarSlider;

/**
 * 医生头条的推荐、关注
 */

public class MPMedicalNewsDelegate
        extends AbsLifeCycleDelegate<MedicalNewsItemInfo, MPMedicalNewsDelegate.ViewHolder>
        implements IViewModel {
    /**
     * Replaced on every initViewHolder call, so the delegate-level loadData reaches only the most
     * recently created holder's model.
     */
    private DHeadLineViewModel headLineViewModel;
    private LifecycleOwner lifecycleOwner;
    /**
     * No setter appears here, so this listener stays null unless it is assigned elsewhere, and
     * then onCreate is not called.
     */
    private OnDHeadLineViewModelCreateListener viewModelCreateListener;

    @Override
    protected ViewHolder wrapViewHolder(View itemView) {
        // The owner must be resolved before initViewHolder runs, because the holder constructor
        // calls observeData, which observes with this owner. It is taken from the context only
        // once.
        if (lifecycleOwner == null && context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;
        }
        return initViewHolder(itemView);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup cardView) {
        cardView.addView(inflater.inflate(R.layout.view_mp_doctor_news_item, null));
    }

    /**
     * The view model must exist before the ViewHolder constructor runs, because the follow
     * delegate and observeData both read headLineViewModel. A page-view event is posted on every
     * holder creation.
     */
    protected ViewHolder initViewHolder(View itemView) {
        headLineViewModel = new DHeadLineViewModel();
        if (viewModelCreateListener != null) {
            viewModelCreateListener.onCreate(headLineViewModel);
        }
        //医生头条的PV
        MPEvent.create(mContext)
                .setEventType("app.medmain.doctor.0")
                .postEvent();
        return new ViewHolder(itemView);
    }

    /**
     * Which tab is loaded is decided inside the view model from TabCodeStore, not by this method.
     */
    public void loadData(boolean refresh) {
        if (headLineViewModel != null) {
            headLineViewModel.loadData(refresh);
        }
    }

    public class ViewHolder extends AbsTitleBaseViewHolder<View, MedicalNewsItemInfo> {

        private TitleBarSlider.TitleConfig titleConfig;
        private TitleBarSlider titleBar;
        private DNRecommendRVDelegate recommendDelegate;
        private DNFollowRVDelegate followDelegate;
        private View rootView;

        /**
         * The constructor posts the recommend-tab event at once, because the recommend tab is the
         * initial selection. Its last step, observeData, needs the view model and lifecycleOwner
         * already set by the enclosing delegate.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleConfig = new TitleBarSlider.TitleConfig(itemView);
            titleBar = new TitleBarSlider((ViewGroup) itemView);
            MPEvent.create(mContext)
                    .setEventType("app.medmain.doctor-rec.1")
                    .postEvent();

            String recommend = mContext.getString(R.string.dn_flow_tab0);
            String following = mContext.getString(R.string.dn_flow_tab1);
            String title = mContext.getString(R.string.mmp_dn_title_content);

            titleConfig.setTitle(title)
                    .setTabs(new String[]{recommend, following})
                    .setTabClickListener((integer, tab) -> {
                        titleBar.selectTab(integer, false);
                        onTabClick(integer, tab);
                    });

            titleBar.setTitle(title)
                    .setTabs(new String[]{recommend, following})
                    .setTabClickListener((index, tab) -> {
                        titleConfig.selectTab(index, false);
                        onTabClick(index, tab);
                    });

            recommendDelegate = new DNRecommendRVDelegate(mContext, rootView);
            followDelegate = new DNFollowRVDelegate(mContext, rootView, headLineViewModel);

            observeData();
        }

        /**
         * hasData is only checked for the recommend tab, so selecting the follow tab always
         * reloads. For example, index 1 hides recommend, shows follow, stores tab code 1, then
         * loadData(true) reaches loadSearchList.
         */
        private void onTabClick(int index, CharSequence tab) {
            boolean hasData = false;
            Log.e("TitleBarSlider", "click index : " + index + " tab : " + tab);
            if (index == 0) {//推荐
                MPEvent.create(mContext)
                        .setEventType("app.medmain.doctor-rec.1")
                        .withProvider(CodeProviderImpl.from(moduleInfo))
                        .postEvent();
                if (followDelegate != null) {
                    followDelegate.hide();
                }
                if (recommendDelegate != null) {
                    recommendDelegate.show();
                    hasData = recommendDelegate.hasData();
                }
            } else {//关注
                MPEvent.create(mContext)
                        .setEventType("app.medmain.doctor-focus.1")
                        .withProvider(CodeProviderImpl.from(moduleInfo))
                        .postEvent();
                if (recommendDelegate != null) {
                    recommendDelegate.hide();
                }
                if (followDelegate != null) {
                    followDelegate.show();
                }
            }

            // 记录当前选中的Tab
            TabCodeStore.getInstance().setTabCode(index);

            // The tab code stored just above must already be set here, because the view model
            // picks the headline or search request by reading it.
            if (!hasData) {
                loadData(true);
            } else {
                refreshList();
            }
        }

        /**
         * This makes no network request. It re-posts the stored hasNext flag for the current tab,
         * or true if that tab has no recorded result yet.
         */
        public void refreshList() {
            if (headLineViewModel != null) {
                headLineViewModel.updateHasNext();
            }
        }

        private void observeData() {
            // Each headline result replaces the recommend list and then re-evaluates card
            // visibility. The null check recreates the delegate if it was cleared.
            headLineViewModel.getHeadLineData().observe(lifecycleOwner, news -> {
                DLog.tag("MPMedicalNewsDelegate").log("getHeadLineLV---->>" + news);
                if (recommendDelegate == null) {
                    recommendDelegate = new DNRecommendRVDelegate(mContext, rootView);
                }

                recommendDelegate.setData(news);
                updateLayout();
            });

            // Search results only feed the follow list. Card visibility depends on recommend data
            // alone.
            headLineViewModel.getSearchData().observe(lifecycleOwner, news -> {
                DLog.tag("MPMedicalNewsDelegate").log("getMyFavoriteDoctorLV---->>" + news);
                if (followDelegate == null) {
                    followDelegate = new DNFollowRVDelegate(mContext, rootView, headLineViewModel);
                }
                followDelegate.setData(news);
            });

            // The view model constructor reset the shared tab code to 0, so this first load
            // fetches headlines.
            headLineViewModel.loadData(false);
        }

        private void updateLayout() {
            // Once module info is bound, an empty recommend list hides the card. Before onBindItem
            // runs, moduleInfo is null, so content is shown.
            if (moduleInfo != null && !recommendDelegate.hasData()) {
                hideCardView();
            } else {
                showCardView();
                itemView.findViewById(R.id.mmp_dn_layout).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Stays null until onBindItem runs, which is what updateLayout uses to tell an unbound
         * card from an empty one.
         */
        private DCWidgetModuleInfo moduleInfo;

        @Override
        protected void onBindItem(MedicalNewsItemInfo item, int position) {
            super.onBindItem(item, position);
            moduleInfo = item.getData();
            // A missing module or widget content returns early, keeping the default title and tab
            // strings set in the constructor.
            if (moduleInfo == null || moduleInfo.realWidgetContent == null) {
                return;
            }
            // The converted content is cast straight to the doctor headline type, so any other
            // content type throws ClassCastException here.
            DCWidgetContentDoctorHeadLine title =
                    (DCWidgetContentDoctorHeadLine) moduleInfo.realWidgetContent.toRealDCWidgetContent();
            DLog.tag("MPMedicalNewsDelegate").log("bindData2View  title=" + title);
            String text_title = mContext.getString(R.string.mmp_dn_title_content);
            if (!TextUtils.isEmpty(title.title)) {
                text_title = title.title;
            }
            titleConfig.setTitle(text_title);
            titleBar.setTitle(text_title);
            String recommend = mContext.getString(R.string.dn_flow_tab0);
            String following = mContext.getString(R.string.dn_flow_tab1);
            // Each server text overrides its default only when non-empty. For example, tabText1
            // "Hot" and an empty tabText2 give {"Hot", default following text}.
            String[] tabs = {recommend, following};
            if (!TextUtils.isEmpty(title.tabText1)) {
                tabs[0] = title.tabText1;
            }
            if (!TextUtils.isEmpty(title.tabText2)) {
                tabs[1] = title.tabText2;
            }
            titleConfig.setTabs(tabs);
            titleBar.setTabs(tabs);
        }
    }

    /**
     * Called with each newly created view model, before the holder observes it.
     */
    public interface OnDHeadLineViewModelCreateListener {
        void onCreate(DHeadLineViewModel viewModel);
    }
}
