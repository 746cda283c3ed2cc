/*
 * Renews the stored user token through the gateway, with throttling shared by every instance.
 * DoWork is the native entry point and DoWorkForH5 the HTML5 one. Each checks static busy flags
 * and last-renew times under mLock, marks itself working, and sends the request via
 * sendRenewTokenRequest. The reply arrives in onRawResponse. There handleResponse validates it and
 * saves the login, the working flag is cleared, the time is kept on success or reset on failure,
 * and registered listeners are notified on the main thread. onComplete is empty, so all processing
 * happens in the raw path.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ResponseParser;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTCommParas;
import com.ixrovo.support.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTUserRenewUserTokenAndWebToken implements JkCallback<JSONObject> {

	/**
	 * Return codes of DoWork and DoWorkForH5. Only STATUS_SUCCESS means a request was actually
	 * sent. The other three mean no network call happened.
	 */
	public static final int STATUS_BUSY = -1;
	public static final int STATUS_FORBIT = -2;
	public static final int STATUS_FAIL = -3;
	public static final int STATUS_SUCCESS = 0;

	/**
	 * Minimum gap between renewals: 30 × SECOND_IN_MILLIS = 30000 ms.
	 */
	private static final long FORBIT_TIMESPAN = 30 * DateUtils.SECOND_IN_MILLIS;   // 30S
	/**
	 * Wall-clock times, in ms, of the last native and H5 renewals. Zero means no renewal is
	 * holding the 30 s window. These fields are static, so they are shared across instances.
	 */
	private static long mTickLastRenew = 0;
	private static long mTickLastH5Renew = 0;

	public interface IRenewUserTokenAndWebToken {
        void OnRenewSuccess();
        void OnRenewFail();
    }

    /**
     * Per-instance record of which entry point started the request, so onRawResponse clears the
     * matching flag and time.
     */
    private boolean isWorkForH5 = false;

    /**
     * Listeners notified after the reply. They are added under this instance's monitor and invoked
     * on the main thread.
     */
    private List<IRenewUserTokenAndWebToken> m_listBizCallBack = new ArrayList<IRenewUserTokenAndWebToken>();

	/**
	 * Static busy flags guarded by mLock. One renewal of each kind can be in flight across all
	 * instances.
	 */
	private static boolean mIsWorking = false;
	private static boolean mIsH5Working = false;

	private static Object mLock = new Object();

	/**
	 * Returns a new instance on every call. Only the static state is shared, so listeners added to
	 * one instance are not seen by another.
	 */
	public static TTUserRenewUserTokenAndWebToken GetInstant()
	{
		synchronized (mLock)
		{
			return new TTUserRenewUserTokenAndWebToken();
		}
	}

	/**
	 * Null listeners are ignored. Returning this allows chaining
	 * AddRenewUserTokenListener(...).DoWork(...).
	 */
	public TTUserRenewUserTokenAndWebToken AddRenewUserTokenListener(IRenewUserTokenAndWebToken listenerCur)
	{
		synchronized (this)
		{
			if(listenerCur!=null) {
				m_listBizCallBack.add(listenerCur);
			}
		}
		return this;
	}

	public static boolean isWorkingForNative() {
        synchronized (mLock) {
            return mIsWorking;
        }
	}

	public static boolean isWorkingForH5() {
		synchronized (mLock) {
			return mIsH5Working;
		}
	}

	/**
	 * A native renewal is refused as busy if either a native or an H5 renewal is running. It is
	 * forbidden if either last time is within 30 s. For example, last H5 renew at 100000 and now
	 * 120000 gives 20000 < 30000, so STATUS_FORBIT. Time and flag are set inside the lock before
	 * sending, so a concurrent caller is rejected. forceRenew does not bypass these checks.
	 */
	public int DoWork(boolean forceRenew)
	{
		synchronized (mLock) {
			if(mIsWorking || mIsH5Working)
				return STATUS_BUSY;

			long now = System.currentTimeMillis();
			if((now - mTickLastRenew < FORBIT_TIMESPAN)
					|| (now - mTickLastH5Renew < FORBIT_TIMESPAN)) {
				Log.w("MobileApi","Renew 30秒禁入期间，请求取消!");
				return STATUS_FORBIT;
			}
			mTickLastRenew = now;
			mIsWorking = true;
		}

		isWorkForH5 = false;

		boolean req = sendRenewTokenRequest(forceRenew);
		if (req) {
			return STATUS_SUCCESS;
		} else {
			// Nothing was sent, so the flag and time are rolled back so the next attempt is not
			// blocked.
			synchronized (mLock) {
				mIsWorking = false;
				mTickLastRenew = 0;
			}
			return STATUS_FAIL;
		}
	}

	/**
	 * The H5 path checks only the H5 flag and H5 time. A running or recent native renewal does not
	 * stop it, although an H5 renewal does block DoWork.
	 */
	public int DoWorkForH5(boolean forceRenew)
	{
		synchronized (mLock) {
			if(mIsH5Working)
				return STATUS_BUSY;

			long now = System.currentTimeMillis();
			if(now - mTickLastH5Renew < FORBIT_TIMESPAN) {
				Log.w("MobileApi","Html5 Renew 30秒禁入期间，请求取消!");
				return STATUS_FORBIT;
			}
			mTickLastH5Renew = now;
			mIsH5Working = true;
		}

		isWorkForH5 = true;

		boolean req = sendRenewTokenRequest(forceRenew);
		if (req) {
			return STATUS_SUCCESS;
		} else {
			// Sending failed, so the H5 state is restored and an immediate retry is allowed.
			synchronized (mLock) {
				mIsH5Working = false;
				mTickLastH5Renew = 0;
			}
			return STATUS_FAIL;
		}
	}

	/**
	 * Returns false without sending if there is no stored token or the uid is not positive. The
	 * callers treat that as STATUS_FAIL. The token and uid go out as _tk and _uid on top of the
	 * common user parameters, with up to 3 retries. forceRenew is not used here.
	 */
	private boolean sendRenewTokenRequest(boolean forceRenew) {
		MobileApiConfig config = MobileApiConfig.GetInstant();
		String token = config.getUserToken();
		long uid = config.getUserId();
		if (TextUtils.isEmpty(token) || uid <= 0) {
			return false;
		} else {
			String userId = String.valueOf(uid);
			Map<String,String> params = TTCommParas.getParamsWithUser();
			params.put("deviceToken",config.getDeviceToken());
			params.put("_tk",token);
			params.put("_uid",userId);
			JkRequest.Builder builder = new JkRequest.Builder();
			builder.setApiName(GateWayMethod.userRenewUserTokenAndWebToken).putParam("deviceToken", config.getDeviceToken()).putAllParams(params).setRetryCount(3);
			ASyncApiRequest.send(builder.build(),this);
			return true;
		}
	}

    /**
     * Returns a saved login response only when the transport code is 0, the text from
     * getErrorMessage is non-empty JSON, its state code is 0, and its content array holds exactly
     * one object with a non-empty token and a uid other than -1. A non-zero state is also reported
     * to JkConfigManager. Every other case yields null, which onRawResponse treats as failure.
     */
    private Api_USER_LoginResp handleResponse(JkResponse response) {
        int code = response.getErrorCode();
        String result = response.getErrorMessage();
		if (code == 0 && !TextUtils.isEmpty(result)) {
			JSONObject resultJsonObj = GsonUtil.toJsonObject(result);
			int state = ResponseParser.getStateCode(resultJsonObj);
			if (state != 0) {
				JkConfigManager.getInstance().reportBusinessError(GateWayMethod.userRenewUserTokenAndWebToken, state);
				return null;
			}
			JSONArray contentJsonArray = ResponseParser.getContent(resultJsonObj);
			if (contentJsonArray == null || contentJsonArray.length() != 1) {
				return null;
			}

			JSONObject jsonObject = null;
			try {
				jsonObject = contentJsonArray.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Api_USER_LoginResp resp = GsonUtil.fromJson(jsonObject, Api_USER_LoginResp.class);
			resp.m_iCode = state;
			if (!TextUtils.isEmpty(resp.token) && resp.uid != -1) {
				MobileApiConfig.GetInstant().saveLoginModel(resp);
				return resp;
			} else {
				return null;
			}
		} else {
			return null;
		}
    }

	/**
	 * Left empty because onRawResponse handles the full reply and returns true.
	 */
	@Override
	public void onComplete(int statusCode,JSONObject data) {
	}

    @Override
    public boolean onRawResponse(JkResponse responseData) {
        // The outcome drives the throttle. Success leaves the completion time in place, starting
        // the 30 s window. Failure resets the time to 0, so a renewal can be retried at once.
        Api_USER_LoginResp resp = handleResponse(responseData);

        if (resp != null) {
            synchronized (this) {
                // Posting to the main looper runs the listeners on the UI thread, after this
                // method has already returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < m_listBizCallBack.size(); i++) {
                            m_listBizCallBack.get(i).OnRenewSuccess();
                        }
                    }
                });
            }

            if (isWorkForH5) {
				synchronized (mLock) {
					mIsH5Working = false;
					mTickLastH5Renew = System.currentTimeMillis();
				}
			} else {
				synchronized (mLock) {
					mIsWorking = false;
					mTickLastRenew = System.currentTimeMillis();
				}
			}
        } else {
            synchronized (this) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < m_listBizCallBack.size(); i++) {
                            m_listBizCallBack.get(i).OnRenewFail();
                        }
                    }
                });
            }

			if (isWorkForH5) {
				synchronized (mLock) {
					mIsH5Working = false;
					mTickLastH5Renew = 0;
				}
			} else {
				synchronized (mLock) {
					mIsWorking = false;
					mTickLastRenew = 0;
				}
			}
        }
        // Returns true on both success and failure, since the reply has already been fully handled
        // here.
        return true;
    }

}
