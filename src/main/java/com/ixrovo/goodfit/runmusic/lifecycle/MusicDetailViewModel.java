/*
 * Fetches one navigator's music list from the server and exposes it as LiveData for a screen.
 * getMusicDetail makes a fresh MutableLiveData, starts the request and returns the holder at once.
 * The RxJava chain later posts either the parsed Api_XSPORT_XsMusicHttpListVO or null. The Context
 * handed in by MusicDetailViewModelFactory is only used by RxApiResponseHelper.handleResponse.
 */
package com.ixrovo.goodfit.runmusic.lifecycle;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsMusicHttpListVO;
import com.pingan.api.request.Request;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

public class MusicDetailViewModel extends ViewModel {
    private Context context;
    /**
     * Replaced on every getMusicDetail call, so observers of an earlier holder receive nothing
     * from later requests.
     */
    private MutableLiveData<Api_XSPORT_XsMusicHttpListVO> musicDetail;

    public MusicDetailViewModel(Context context) {
        this.context = context;
    }

    public LiveData<Api_XSPORT_XsMusicHttpListVO> getMusicDetail(String id) {
        musicDetail = new MutableLiveData<>();
        requestMusicDetail(id);
        return musicDetail;
    }

    private void requestMusicDetail(String id) {
        Request request = new Request.Builder().setApiName("xsport.getMusicListByNavigatorId").build();
        request.params.put("navigatorId", id);
        JKSyncRequest.execute(request, Api_XSPORT_XsMusicHttpListVO.class)
                .compose(RxApiResponseHelper.handleResponse(context))
                .compose(RxSchedulersHelper.applySchedulers()).subscribe(new Consumer<Api_XSPORT_XsMusicHttpListVO>() {
            @Override
            public void accept(Api_XSPORT_XsMusicHttpListVO musicHttpVO) throws Exception {
                // postValue is used because it can be called from any thread and the value still
                // reaches observers on the main thread.
                musicDetail.postValue(musicHttpVO);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A null value is how observers learn the request failed, so they must null-check
                // before reading list or totalCount.
                musicDetail.postValue(null);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
