/*
 * Checks the RxJava transformers that unwrap an ApiResponse: code 0 with content emits the content
 * and completes, while a non-zero code, or code 0 without content, ends the stream with a
 * ResponseException. Each test wraps one response in Observable.just and reads a TestObserver, so
 * the stream runs synchronously and its errors can be read at once.
 */
package com.pingan.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pingan.api.exception.ResponseException;
import com.pingan.api.response.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class RxApiResponseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void successGivesContent() {
        TestObserver<String> observer = Observable.just(new ApiResponse<>(0, null, "body"))
                .compose(RxApiResponseHelper.<String>handleResponse(context)).test();
        observer.assertValue("body").assertComplete();
    }

    @Test
    public void errorCodeEndsWithResponseException() {
        TestObserver<String> observer = Observable.just(new ApiResponse<String>(1003251, "merged", null))
                .compose(RxApiResponseHelper.<String>unwrapResponse()).test();
        observer.assertNoValues();
        // errors().get(0) throws when no error arrived, so a stream that wrongly completes also
        // fails the test here.
        ResponseException e = (ResponseException) observer.errors().get(0);
        assertEquals(1003251, e.getErrorCode());
        assertEquals("merged", e.getMessage());
    }

    @Test
    public void errorWithoutMessageTakesTheAppsTextAndSuccessWithoutContentFails() {
        // An empty message is replaced by the app's network-error string, so the expected text is
        // read from resources rather than written out.
        ResponseException e = (ResponseException) Observable.just(new ApiResponse<String>(-2, "", null))
                .compose(RxApiResponseHelper.<String>handleResponse(context)).test().errors().get(0);
        assertEquals(-2, e.getErrorCode());
        assertEquals(context.getString(com.ixrovo.iwear.R.string.shared_api_err_network), e.getMessage());

        TestObserver<String> empty = Observable.just(new ApiResponse<String>(0, null, null))
                .compose(RxApiResponseHelper.<String>handleResponse()).test();
        empty.assertNoValues();
        assertTrue(empty.errors().get(0) instanceof ResponseException);
    }
}
