/*
 * @Streaming keeps the body out of memory so it can be read as a stream, and @Url lets each call
 * give a full address instead of a path off the base URL.
 */
package com.pingan.anydoor.library.http;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Plain file fetches.
 */
public interface INetAPI {
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
