/*
 * Supplies transformers meant for compose(), each applying the same pair of scheduler switches to
 * the chain it is given; ioMain and applySchedulers return the same transformer as ioToMain.
 */
package com.pingan.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Where a request chain runs: the work on the io threads, the results on the main thread (ioToIo: all on io). */
public class RxSchedulersHelper {

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves the subscription, and with it the upstream work, onto the io
                // pool. observeOn then delivers every item, error and completion on the main
                // thread, where views may be touched.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> ioMain() {
        return ioToMain();
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioToMain();
    }

    /** Work and results both on the io threads, for chains that touch no view. */
    public static <T> ObservableTransformer<T, T> ioToIo() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Results arrive on an io worker rather than the main thread, so subscribers here
                // must not touch views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            }
        };
    }
}
