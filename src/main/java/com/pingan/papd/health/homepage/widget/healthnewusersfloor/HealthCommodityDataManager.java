/*
 * Process-wide singleton that loads user module data and fetches coupons through one request
 * pipeline. Each call builds an API request, composes the response-unwrap and scheduler helpers,
 * and subscribes with success and error consumers. fetchUserModule reports to every registered
 * INewUserDataResult listener, while fetchCoupon answers only the callback passed to it. The
 * loading flag blocks overlapping user module requests, and loaded records that a result callback
 * has run, until resetLoaded clears it. Listeners live in a static list without duplicates until
 * clearListeners empties it.
 */
package com.pingan.papd.health.homepage.widget.healthnewusersfloor;

import com.pingan.api.request.Request;
import com.pingan.papd.health.homepage.model.FetchCouponResult;
import com.pingan.papd.health.homepage.model.UserModuleInfo;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class HealthCommodityDataManager {
    private boolean loading;
    private boolean loaded;
    private static volatile HealthCommodityDataManager instance;

    /**
     * Double-checked locking: the volatile field lets other threads see the fully built instance
     * once it is published, and the inner check stops two threads from each creating one.
     */
    public static HealthCommodityDataManager getInstance() {
        if(instance == null) {
            synchronized (HealthCommodityDataManager.class) {
                if(instance == null) {
                    instance = new HealthCommodityDataManager();
                }
            }
        }
        return instance;
    }

    private HealthCommodityDataManager() {

    }

    public void resetLoaded() {
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * synchronized covers only the check-and-set of loading; the callbacks clear the flag later. A
     * call made while a request is in flight returns at once, and its caller learns the outcome of
     * the first request through the listeners.
     */
    public synchronized void fetchUserModule() {
        if(loading) {
            return;
        }
        loading = true;
        // channelCode is always "0".
        final String channelCode = String.valueOf(0);
        JKSyncRequest.toObservable(
                new Request.Builder()
                        .setApiName("runningman.getUsermodule")
                        .addParam("outBizType", "PAJK")
                        .addParam("channelCode", channelCode)
                        .build(),
                UserModuleInfo.class
        ).compose(RxApiResponseHelper.unwrapResponse()).compose(RxSchedulersHelper.ioToMain()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The consumer is raw, so the emitted element is cast to the expected model type
                // here.
                onUserModuleResult((UserModuleInfo) o);
            }

            public void onUserModuleResult(UserModuleInfo userModuleInfo) throws Exception {
                if(userModuleInfo == null) {
                    notifyFailure();
                } else {
                    notifySuccess(userModuleInfo);
                }
                // loaded becomes true even when the payload was null and failure was notified; the
                // error path below leaves loaded unchanged.
                loading = false;
                loaded = true;
            }
        }, new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) throws Exception {
                notifyFailure();
                // Clearing loading lets a later fetchUserModule call try again.
                loading = false;
            }
        });
    }

    /**
     * There is no in-flight guard here: each call sends its own request. With a null callback, the
     * result and any error are dropped.
     */
    public void fetchCoupon(long specId, final IResponse<FetchCouponResult> callback) {
        JKSyncRequest.toObservable(
                new Request.Builder()
                        .setApiName("runningman.fetchCouponV2")
                        .addParam("specId", String.valueOf(specId))
                        .build(),
                FetchCouponResult.class
        ).compose(RxApiResponseHelper.unwrapResponse()).compose(RxSchedulersHelper.ioToMain()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onResult((FetchCouponResult) o);
            }

            public void onResult(FetchCouponResult fetchCouponResult) throws Exception {
                if(callback == null) {
                    return;
                }
                if(fetchCouponResult != null) {
                    callback.onSuccess(fetchCouponResult);
                }
                else {
                    callback.onFailure();
                }
            }
        }, new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) throws Exception {
                if(callback == null) {
                    return;
                }
                callback.onFailure();
            }
        });

    }

    public interface IResponse<T> {
        void onSuccess(T response);

        void onFailure();
    }

    public interface INewUserDataResult {
        void onSuccess(UserModuleInfo response);

        void onFailure();
    }

    /**
     * Created lazily by addListener; both notify methods treat a null or empty list as nobody to
     * tell.
     */
    private static ArrayList<INewUserDataResult> listeners;

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    void notifySuccess(UserModuleInfo data) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        // Listeners are called in the order they were registered.
        for (INewUserDataResult listener : listeners) {
            listener.onSuccess(data);
        }
    }

    void notifyFailure() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (INewUserDataResult listener : listeners) {
            listener.onFailure();
        }
    }

    public void addListener(INewUserDataResult listener) {
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new ArrayList<INewUserDataResult>();
        }

        // contains compares with equals, so adding the same listener twice registers it only once.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

}
