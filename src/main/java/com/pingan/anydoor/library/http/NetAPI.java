/*
 * Builds Retrofit services on top of OkHttp and runs the calls made from them. One shared client
 * and Retrofit are built lazily, once, under the instance lock by init, create or getApi. They
 * carry the cookie jar, the ServerAddress interceptor, the User-Agent logging interceptor and the
 * authenticator. create with a timeout, and getDownloadApi with a listener, build a fresh client
 * on each call instead. sendRequest and sendSyncRequest store each call in a map under a numeric
 * tag and remove it through cancelCall once it finishes. Results go to INetCallback as a body on
 * success, or as a code and message on failure.
 */
package com.pingan.anydoor.library.http;

import android.content.Context;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonConverterFactory;
import com.pingan.anydoor.library.http.download.DownloadProgressInterceptor;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.library.http.easyretrofit.config.AuthenticatorManager;
import com.pingan.anydoor.library.http.easyretrofit.download.DownLoadService;
import com.pingan.anydoor.library.http.utils.NetErrStringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络接口请求+下载接口请求
 */
public class NetAPI {
	public static final String TAG = "rym-http url";

	/**
	 * Read timeout in seconds for the shared client, and all three timeouts for the download
	 * clients.
	 */
	private final int HTTP_TIME_OUT = 15;
	/**
	 * Every Retrofit built here uses this base URL, so service paths resolve against it unless a
	 * method passes a full URL.
	 */
	protected final String BASE_URL = "https://www.baidu.com/";
	protected Context context;
	protected Retrofit retrofit;//接口请求
	protected Retrofit h5DownloadRetrofit;//下载请求
	protected OkHttpClient okHttpClient;//接口请求

	/**
	 * Built when the class loads, but context stays null until init runs; sendRequest and
	 * sendSyncRequest pass that context to NetErrStringUtils.
	 */
	private static NetAPI sInstance = new NetAPI();
	private DownLoadService downLoadService;//断点续传的下载

	public Context getContext() {
		return context;
	}

	public static NetAPI getInstance() {
		return sInstance;
	}

	public NetAPI(){

	}

	/**
	 * Every call replaces the context, but the shared Retrofit is built only the first time, so
	 * later calls keep the existing client.
	 */
	public NetAPI init(Context context){
		this.context = context;
		synchronized (this){
			initRetrofit();
		}

		return this;
	}

	//创建接口请求的Retrofit
	private void initRetrofit(){
		if (retrofit == null) {
		okHttpClient = new OkHttpClient.Builder()
				.retryOnConnectionFailure(true)
				.readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.connectTimeout(10,TimeUnit.SECONDS)
				.cookieJar(new com.pingan.anydoor.library.http.config.CookieManager())
				.addInterceptor(com.pingan.anydoor.library.http.config.ServerAddress.INSTANCE)
				.addInterceptor(new LoggingInterceptor())
				.authenticator(new AuthenticatorManager())
				.build();//okHttp

			// Retrofit tries converter factories in the order they were added. The scalars factory
			// takes String and primitive bodies, and the JSON factory handles the rest.
			retrofit = new Retrofit.Builder()
					.baseUrl(BASE_URL)
					.client(okHttpClient)
					.addConverterFactory(ScalarsConverterFactory.create())
					.addConverterFactory(JsonConverterFactory.create())
					.build();

			// downLoadService is set only here, so getDownLoadService returns null until init,
			// create or getApi has run.
			downLoadService = retrofit.create(DownLoadService.class);
		}
	}

	//创建接口实例
	public <T> T create(Class<T> serviceClass) {
		// initRetrofit checks the field again inside the lock, so two threads racing here build
		// only one client.
		if (retrofit == null) {
			synchronized (this) {
				initRetrofit();
			}
		}
		return retrofit.create(serviceClass);
	}

	//按指定超时时间(秒)创建接口实例
	public <T> T create(Class<T> serviceClass,int timeout) {
		LoggingInterceptor interceptor = new LoggingInterceptor();
		// A new client and Retrofit are built on every call. Here the logging interceptor is a
		// network interceptor, and the client gets its own CookieManager instance.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.retryOnConnectionFailure(true)
				.readTimeout(timeout, TimeUnit.SECONDS)
				.writeTimeout(timeout, TimeUnit.SECONDS)
				.connectTimeout(timeout,TimeUnit.SECONDS)
				.cookieJar(new com.pingan.anydoor.library.http.config.CookieManager())
				.addInterceptor(com.pingan.anydoor.library.http.config.ServerAddress.INSTANCE)
				.addNetworkInterceptor(interceptor)//okHttp
				.authenticator(new AuthenticatorManager())
				.build();

		Retrofit newRetrofit = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(okHttpClient)
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(JsonConverterFactory.create())
				.build();

		return newRetrofit.create(serviceClass);
	}

	/**
	 * This needs initRetrofit to have run, because okHttpClient is null before then. Only the
	 * shared client's cookie jar is cleared; clients built by create with a timeout and by
	 * getDownloadApi have their own CookieManager instances.
	 */
	public void clearCookie() {
		((com.pingan.anydoor.library.http.config.CookieManager)okHttpClient.cookieJar()).clearCookie();
	}

	public INetAPI getApi() {
		return getApi(INetAPI.class);
	}

	//serviceClass为自定义的文件映射接口
	public <T> T getApi(Class<T> serviceClass) {
		if (retrofit == null) {
			synchronized (this) {
				initRetrofit();
			}
		}
		return retrofit.create(serviceClass);
	}

	private Executor mExecutorService = RymThreadPoolUtil.getThreadPool();
	/**
	 * 发送请求
	 * @param reqCall
	 * @param callback
	 * @param <T>
	 */
	public <T> void sendRequest(final Call<T> reqCall, final INetCallback<T> callback) {
		// All the work, including the null-callback check, runs on the pooled executor, so this
		// method returns at once.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				Call<T> call = reqCall;
				// A Retrofit Call can run only once, so a call that has already run is cloned
				// instead of reused.
				if ( reqCall.isExecuted()) {
					call = reqCall.clone();
				}
				final String tag = String.valueOf(nextRequestIndex());
				addCall(tag, call);
				call.enqueue(new Callback<T>() {
					@Override
					public void onResponse(Call<T> call, Response<T> response) {
						if (callback == null) {
							return;
						}
						// The finished call is removed from mRequestMap here and in onFailure, so
						// the map holds only calls still in flight.
						cancelCall(tag);
						if (response.isSuccessful()) {
							T resultT = response.body();
							// A successful response with no body is reported as a failure.
							// Example: a 204 response gives onFailed(204, "result = null").
							if (resultT == null) {
								callback.onFailed(response.code(), "result = null");
								return;
							}
							callback.onSuccess(resultT);
						} else {
							callback.onFailed(response.code(), NetErrStringUtils.getErrString(context, response.code()));
						}
					}

					@Override
					public void onFailure(Call<T> call, Throwable t) {
						if (callback == null) {
							return;
						}
						cancelCall(tag);
						// Transport errors, cancellations and the IOExceptions thrown by
						// LoggingInterceptor all arrive here and are reported with code -100.
						callback.onFailed(-100, (t != null ? t.toString() : "未知错误"));
					}
				});
			}
		});
	}

	/**
	 * 发送同步请求
	 * @param call
	 * @param callback
	 * @param <T>
	 */
	public <T> void sendSyncRequest(Call<T> call, INetCallback<T> callback) {
		if (callback == null) {
			return;
		}
		String tag = String.valueOf(nextRequestIndex());
		Response<T> response = null;
		try {
			if ( call.isExecuted()) {
				call = call.clone();
			}
			// Blocks the calling thread until the response arrives.
			response = call.execute();
			// The call is stored only after execute returns, so it cannot be cancelled through the
			// map while it is running.
			addCall(tag, call);
			if (!response.isSuccessful()) {
				callback.onFailed(response.code(), NetErrStringUtils.getErrString(context, response.code()));
				return;
			}
			T result = response.body();
			if (result != null) {
				callback.onSuccess(result);
			} else {
				callback.onFailed(response.code(), "");
			}
		} catch (IOException e) {
			// -1 marks an IOException, unlike the -100 that sendRequest uses.
			callback.onFailed(-1, NetErrStringUtils.getErrString(context, e));
		} finally {
			// Runs on every exit, including a RuntimeException from execute or from the callback,
			// so the tag never stays in the map.
			cancelCall(tag);
		}
	}

	private Map<String, Call> mRequestMap = new ConcurrentHashMap<>();
	private int requestIndex = 0;
	/**
	 * Synchronized so that concurrent callers get different tags. Counting starts at 1; after
	 * Integer.MAX_VALUE the int wraps to negative numbers.
	 */
	private synchronized int nextRequestIndex() {
		return ++requestIndex;
	}
	private void addCall(String tag, Call call) {
		if (tag == null) {
			return;
		}
		mRequestMap.put(tag, call);
	}

	/**
	 * Returns false only for a null tag. A tag that is unknown or already removed returns true
	 * without doing anything.
	 */
	public boolean cancelCall(String savetag) {
		if (savetag == null) {
			return false;
		}
		if (!mRequestMap.containsKey(savetag)) {
			return true;
		}

		Call r = mRequestMap.get(savetag);
		if (r != null) {
			r.cancel();
		}
		mRequestMap.remove(savetag);
		return true;
	}

	/**
	 * 替换User-Agent并打印请求日志
	 */
	public class LoggingInterceptor implements Interceptor {
		public LoggingInterceptor() {

		}

		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			// Every request that leaves this interceptor carries User-Agent "Anydoor", replacing
			// any value the caller or earlier interceptors set.
			Request request2 = request.newBuilder().removeHeader("User-Agent").addHeader("User-Agent",userAgentHeaderValue).build();
			Logger.d(TAG, "url = " + request2.url() + ", body = " + request2.body());
			okhttp3.Response response;
			try {
				// Any exception from the rest of the chain is rethrown as an IOException. OkHttp
				// then reports it as a normal call failure, sendRequest sees it in onFailure, and
				// sendSyncRequest catches it.
				response = chain.proceed(request2);
			} catch (Exception e) {
				//可能网络断开、请求超时、connection leak等
				throw new IOException(e.toString());
			}
			"https://lottery.example/lottery/redirect/api/h5GateWayRedirect.do?".equals("");
			return response;
		}
	}

	private void initDownloadRetrofitNotListener() {
		if (h5DownloadRetrofit != null) {
			return;
		}
		// Unlike the shared client, this one has no authenticator, and all three of its timeouts
		// use HTTP_TIME_OUT.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.addInterceptor(com.pingan.anydoor.library.http.config.ServerAddress.INSTANCE)
				.addNetworkInterceptor(new LoggingInterceptor())
				.retryOnConnectionFailure(true)
				.readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
				.writeTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
				.connectTimeout(HTTP_TIME_OUT,TimeUnit.SECONDS)
				.cookieJar(new com.pingan.anydoor.library.http.config.CookieManager())
				.build();//okHttp
		// No converter factory is added, so services built from this Retrofit can use only
		// Retrofit's built-in body types, such as ResponseBody.
		h5DownloadRetrofit = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(okHttpClient)
				.build();
	}

	public INetAPI getDownloadApi(DownloadProgressListener listener) {
		return getDownloadApi(INetAPI.class, listener);
	}

	/**
	 * 获取api
	 */
	public <T> T getDownloadApi(Class<T> serviceClass, DownloadProgressListener listener) {
		// With a listener, a new client and Retrofit are built on every call, so each download
		// reports progress to its own DownloadProgressInterceptor. Without a listener, the shared
		// h5DownloadRetrofit is reused.
		if (listener != null) {
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
					.addInterceptor(com.pingan.anydoor.library.http.config.ServerAddress.INSTANCE)
					.addNetworkInterceptor(new LoggingInterceptor())
					.addInterceptor(new DownloadProgressInterceptor(listener))
					.retryOnConnectionFailure(true)
					.readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
					.writeTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
					.connectTimeout(HTTP_TIME_OUT,TimeUnit.SECONDS)
					.cookieJar(new com.pingan.anydoor.library.http.config.CookieManager())
					.build();//okHttp
			return new Retrofit.Builder()
					.baseUrl(BASE_URL)
					.client(okHttpClient)
					.build().create(serviceClass);
		} else {
			//不带进度
			if (h5DownloadRetrofit == null) {
				synchronized (this){
					initDownloadRetrofitNotListener();
				}
			}
			return h5DownloadRetrofit.create(serviceClass);
		}
	}

	/**
	 * 断点续传的下载服务
	 * @return
	 */
	public DownLoadService getDownLoadService() {
		return downLoadService;
	}

	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes.
	 */
	private final long MULTI_LINE = 1024 * 1024 * 10;
	private static final String USER_AGENT_HEADER_NAME = "User-Agent";
	private final String userAgentHeaderValue = "Anydoor";

	/**
	 * 替换User-Agent，响应头改为使用缓存
	 */
	public class VerifyH5Interceptor implements Interceptor {
		public VerifyH5Interceptor() {

		}

		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			Logger.d(TAG, "devlog2 url = " + request.url() + ", body = " + request.body());

			// The branch for the fixed page address differs from the general path below only by
			// logging a timestamp. Both paths replace the User-Agent and rewrite the response
			// headers the same way.
			if (request.url().toString().contains("https://h5-res-test.example/web" +
					"/anydoor_h5_main/dist/anydoor_h5.html#/left2-center-right?appId=YOUR_APP_ID")){
				Logger.d("devlog009start time2:" + System.currentTimeMillis());
				Request request2 = request.newBuilder().removeHeader(USER_AGENT_HEADER_NAME)
						.addHeader(USER_AGENT_HEADER_NAME,userAgentHeaderValue).build();
				okhttp3.Response response;
				try {
					response = chain.proceed(request2);
				} catch (Exception e) {
					//可能网络断开、请求超时、connection leak等
					throw new IOException(e.toString());
				}
				okhttp3.Response.Builder responseBuilder = response.newBuilder();
				return responseBuilder.header("Cache-Control","public, only-if-cached")
						.removeHeader("Pragma").build();
			}
			Request request2 = request.newBuilder().removeHeader(USER_AGENT_HEADER_NAME).addHeader(USER_AGENT_HEADER_NAME,userAgentHeaderValue).build();
			okhttp3.Response response;
			try {
				response = chain.proceed(request2);
			} catch (Exception e) {
				//可能网络断开、请求超时、connection leak等
				throw new IOException(e.toString());
			}
			okhttp3.Response.Builder responseBuilder = response.newBuilder();
			return responseBuilder.header("Cache-Control","public, only-if-cached")
					.removeHeader("Pragma").build();
		}
	}

}
