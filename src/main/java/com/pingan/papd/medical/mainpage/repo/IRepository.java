/*
 * Contract for a main-page repository: refresh or clear its data, and expose the page data as a
 * Resource in MediatorLiveData.
 */
package com.pingan.papd.medical.mainpage.repo;

import android.arch.lifecycle.MediatorLiveData;

import com.pingan.papd.medical.mainpage.entity.Resource;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;

public interface IRepository {
   public void refresh() ;

   void clear();

   MediatorLiveData<Resource<MainPageData>> getMainPageLiveData();
}
