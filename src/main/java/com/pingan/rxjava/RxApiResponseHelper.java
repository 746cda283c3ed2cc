/*
 * Each factory returns a transformer that maps every ApiResponse through unwrap. unwrap either
 * returns the content or throws a ResponseException, and RxJava turns that throw into onError, so
 * the first bad answer ends the stream. message picks the error text: the answer's own text first,
 * and ApiErrorMessage's text for the code only when a Context was passed. Every other public
 * factory hands back the same transformer as handleResponse, with or without a Context.
 */
package com.pingan.rxjava;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.pingan.api.exception.ResponseException;
import com.pingan.api.response.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Turns a stream of gateway answers into a stream of their contents: a successful answer (code 0)
 * gives its content; a failed one, or one without content, ends the stream with a
 * ResponseException carrying the code and a message (the gateway's, else the app's text for that
 * code when a context is given). All the named forms do this.
 */
public class RxApiResponseHelper {

    /**
     * Checks run in order: null, then failure, then missing content. Only an answer that passes
     * all three yields a value, so a successful answer with null content still fails, carrying its
     * own code (for example 0).
     */
    static <T> T unwrap(Context context, ApiResponse<T> response) throws ResponseException {
        if (response == null) {
            // A missing answer has no code, so -1 serves both as the exception's code and as the
            // code for the message lookup.
            throw new ResponseException(message(context, null, -1), -1);
        }
        if (!response.isSuccess()) {
            throw new ResponseException(message(context, response.message, response.code), response.code);
        }
        if (response.content == null) {
            throw new ResponseException(message(context, response.message, response.code), response.code);
        }
        return response.content;
    }

    /**
     * Example: message "timeout" gives "timeout". A null message with no context gives "". An
     * empty message with a context asks ApiErrorMessage for that code's text.
     */
    private static String message(Context context, String message, int code) {
        if (!TextUtils.isEmpty(message) || context == null) {
            return message == null ? "" : message;
        }
        return ApiErrorMessage.getErrorMessage(context, code);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> handleResponse(final Context context) {
        return new ObservableTransformer<ApiResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ApiResponse<T>> upstream) {
                // map runs unwrap on each item; an exception thrown there ends the stream with
                // onError instead of emitting a value.
                return upstream.map(new Function<ApiResponse<T>, T>() {
                    @Override
                    public T apply(ApiResponse<T> response) throws Exception {
                        return unwrap(context, response);
                    }
                });
            }
        };
    }

    /**
     * Without a context, the error text is only the gateway's message, or an empty string.
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> handleResponse() {
        return handleResponse(null);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> unwrapResponse() {
        return handleResponse(null);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> applyApiResponse(Context context) {
        return handleResponse(context);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> checkResponse(Context context) {
        return handleResponse(context);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> handleApiResponse(Context context) {
        return handleResponse(context);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> handleResult(Context context) {
        return handleResponse(context);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> transformer(Context context) {
        return handleResponse(context);
    }
}
