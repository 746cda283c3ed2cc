/*
 * The range string is sent as the request's RANGE header. A server that honors "bytes=N-" returns
 * only the bytes from offset N to the end, and @Streaming keeps them out of memory.
 */
package com.pingan.anydoor.library.http.easyretrofit.download;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Resumable download: asks for the bytes from a given offset ("bytes=N-").
 */
public interface DownLoadService {
    @Streaming
    @GET
    Call<ResponseBody> download(@Header("RANGE") String range, @Url String url);
}
