/*
 * Acts as OkHttp's authenticator. Returning null tells OkHttp not to retry, so the 401 response
 * goes to the caller as is.
 */
package com.pingan.anydoor.library.http.easyretrofit.config;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 challenge: the SDK holds no credentials for it, so the request is not retried.
 */
public class AuthenticatorManager implements Authenticator {
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        return null;
    }
}
