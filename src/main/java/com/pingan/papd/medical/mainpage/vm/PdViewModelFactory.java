/*
 * Factory that builds the home-page view model together with a repository assembled from an API
 * service, a cache, a DAO and a view mapper.
 */
package com.pingan.papd.medical.mainpage.vm;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.pingan.papd.medical.mainpage.api.MPApiServiceImpl;
import com.pingan.papd.medical.mainpage.cache.MPCache;
import com.pingan.papd.medical.mainpage.cache.MPCacheImpl;
import com.pingan.papd.medical.mainpage.dao.MPDaoImpl;
import com.pingan.papd.medical.mainpage.repo.IRepository;
import com.pingan.papd.medical.mainpage.repo.MPRepository;

public class PdViewModelFactory implements ViewModelProvider.Factory {
	/**
	 * Every collaborator built below receives this value as is.
	 */
	private Application application;

	public PdViewModelFactory(Application application) {
		this.application = application;
	}

	/**
	 * modelClass is never consulted: every call returns a new MPViewModuleImpl with a freshly
	 * built repository, cast unchecked to T.
	 */
	@NonNull
	@Override
	public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
		return (T) new MPViewModuleImpl(application, createRepository());
	}

	/**
	 * The cache comes from MPCacheImpl.getInstance, while the API service, DAO and mapper are
	 * constructed anew on each call.
	 */
	private IRepository createRepository() {
		MPApiServiceImpl mpApi = new MPApiServiceImpl();
		MPCache mpCache = MPCacheImpl.getInstance(application);
		MPDaoImpl mpDao = new MPDaoImpl(application);
		VMMapperImpl vMapper = new VMMapperImpl();
		return new MPRepository(mpApi, mpCache, mpDao, vMapper);
	}
}
