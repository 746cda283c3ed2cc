/*
 * Loads two things for a music screen: the navigator entries found under a given code, and the
 * music list for a chosen navigator, each exposed as LiveData. Each getter starts a request
 * through JKSyncRequest, passes it through RxApiResponseHelper.handleResponse with the stored
 * Context and RxSchedulersHelper.applySchedulers, and posts the parsed value or null into its
 * holder. The navigator holder is created once and reused, while the music list holder is replaced
 * on each call. MusicListViewModelFactory supplies the Context.
 */
package com.ixrovo.goodfit.runmusic.lifecycle;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsMusicHttpListVO;
import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsNavigatorHttpListVO;
import com.pingan.api.request.Request;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

public class MusicListViewModel extends ViewModel {
    private Context context;
    /**
     * Created lazily and kept, so every getNavigators call feeds the same holder and existing
     * observers see each new result.
     */
    private MutableLiveData<Api_XSPORT_XsNavigatorHttpListVO> navigators;
    private MutableLiveData<Api_XSPORT_XsMusicHttpListVO> musicList;

    public MusicListViewModel(Context context) {
        this.context = context;
    }

    public LiveData<Api_XSPORT_XsNavigatorHttpListVO> getNavigators(String musicId) {
        if (navigators == null) {
            navigators = new MutableLiveData<>();
        }
        // A new request is sent on every call, even when the holder already holds a value.
        requestNavigators(musicId);
        return navigators;
    }

    public LiveData<Api_XSPORT_XsMusicHttpListVO> getMusicList(String id) {
        // requestMusicList is public and posts into this holder, so getMusicList must have run at
        // least once before requestMusicList is called directly.
        musicList = new MutableLiveData<>();
        requestMusicList(id);
        return musicList;
    }

    private void requestNavigators(String musicId) {
        Request request = new Request.Builder().setApiName("xsport.getNavigatorListByPid").build();
        // routeCode and type are fixed values; only code changes, taken from the musicId argument.
        request.params.put("routeCode", "GOFIT");
        request.params.put("type", "3");
        request.params.put("code", musicId);
        JKSyncRequest.execute(request, Api_XSPORT_XsNavigatorHttpListVO.class)
                .compose(RxApiResponseHelper.handleResponse(context))
                .compose(RxSchedulersHelper.applySchedulers()).subscribe(new Consumer<Api_XSPORT_XsNavigatorHttpListVO>() {
            @Override
            public void accept(Api_XSPORT_XsNavigatorHttpListVO musicHttpVO) throws Exception {
                navigators.postValue(musicHttpVO);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Null tells observers the navigator request failed.
                navigators.postValue(null);
            }
        });
    }
    public void requestMusicList (String id) {
        Request request = new Request.Builder().setApiName("xsport.getMusicListByNavigatorId").build();
        request.params.put("navigatorId", id);
        JKSyncRequest.execute(request, Api_XSPORT_XsMusicHttpListVO.class)
                .compose(RxApiResponseHelper.handleResponse(context))
                .compose(RxSchedulersHelper.applySchedulers()).
                subscribe(new Consumer<Api_XSPORT_XsMusicHttpListVO>() {
                    @Override
                    public void accept(Api_XSPORT_XsMusicHttpListVO musicHttpVO) throws Exception {
                        musicList.postValue(musicHttpVO);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Null tells observers the music list request failed.
                        musicList.postValue(null);
                    }
                });
    }
}
