package com.pingan.papd.medical.mainpage.adapter.delegate.upload;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.entity.InactivatedCardCountResp;
import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns the loader's response into an Integer count pushed through LiveData.
 */
public class UploadViewModel extends AbsSingleDynmicViewModel<Integer, InactivatedCardCountResp, UploadDataLoader> {
    private  CompositeDisposable disposables;

    public UploadViewModel(Context context) {
        super(context);
        disposables = new CompositeDisposable();
    }

    @Override
    protected UploadDataLoader createLoader() {
        return createDataLoader();
    }

    protected UploadDataLoader createDataLoader() {
        return new UploadDataLoader(mContext);
    }

    @Override
    public void refresh(boolean isRefresh) {
        // When isRefresh is true the loader is told not to use its cache.
        disposables.add(mDataLoader.load(!isRefresh,buildRequest())
                .map(infoResp -> {
                   // The posted value is the inactivated count plus one, so a successful load
                   // always posts at least 1 for a count of zero.
                   return infoResp.inactivatedCount+1;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(data -> {
                    postData(data);
                }, e -> {
                    // Any load error posts 0, which the delegate renders as the buy image and buy
                    // link.
                    postDefaultValue();
                }));
    }

    @Override
    protected MPRequest getRequest() {
        return buildRequest();
    }

    protected MPRequest buildRequest() {
        return MPRequest.newOne().setServerFrom("privateDoctor_homepage");
    }

    @Override
    protected void postDefaultValue() {
        // postValue is used because this can run on the io scheduler thread.
        mLiveData.postValue(0);
    }
}
