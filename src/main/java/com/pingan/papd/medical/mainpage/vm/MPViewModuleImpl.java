/*
 * Android view model that exposes home-page data from an IRepository as LiveData. The constructor
 * subscribes a MediatorLiveData to the repository's resource LiveData. On each emission it stamps
 * the current user's isPdUser flag onto the data, publishes the data, and republishes its
 * float-ball widget when one is present. refresh and onCleared pass straight through to the
 * repository.
 */
package com.pingan.papd.medical.mainpage.vm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;

import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.entity.Resource;
import com.pingan.papd.medical.mainpage.repo.IRepository;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;
import com.pingan.papd.medical.mainpage.ventity.dnews.PDoctorNews;

public class MPViewModuleImpl extends AndroidViewModel implements MPViewModel {

	private MediatorLiveData<Resource<MainPageData>> resourceData;
	private MediatorLiveData<MainPageData> mainPageData = new MediatorLiveData<>();
	private MediatorLiveData<DCWidgetModuleInfo> flowViewData = new MediatorLiveData<>();
	private MediatorLiveData<PDoctorNews> doctorNews = new MediatorLiveData<>();
	private IRepository repository;

	public MPViewModuleImpl(@NonNull Application application, IRepository repository) {
		super(application);
		this.repository = repository;
		observeData();
	}

	private void observeData() {
		/**
		 * 主页面所有数据
		 */
		resourceData = repository.getMainPageLiveData();
		mainPageData.addSource(resourceData, mainPageDataResource -> {
			DLog.tag("MPViewModuleImpl").message("PdMainViewModel.Observer:" + mainPageDataResource).print();
			// The flag is recomputed through UserInfoUtil on every emission, so a change of user
			// shows up on the next repository update.
			mainPageDataResource.data.isPdUser = isPdUser();
			mainPageData.setValue(mainPageDataResource.data);
			updateFlowView(mainPageDataResource.data);
		});
	}

	private void updateFlowView(MainPageData mainPageData) {
		// A null float-ball widget leaves the previous flowViewData value in place rather than
		// clearing it.
		if (mainPageData.mFlowViewData != null) {
			flowViewData.setValue(mainPageData.mFlowViewData);
		}
	}

	@Override
	public LiveData<MainPageData> getMainPageData() {
		return mainPageData;
	}

	@Override
	public LiveData<DCWidgetModuleInfo> getFlowViewData() {
		return flowViewData;
	}

	@Override
	public void refresh() {
		repository.refresh();
	}

	@Override
	protected void onCleared() {
		repository.clear();
	}

	private boolean isPdUser() {
		return UserInfoUtil.isPdUser(getApplication());
	}
}
