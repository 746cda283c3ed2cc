/*
 * Answers React Native queries for chat messages held by the local IM store. Each query reads ids
 * and paging values that may arrive as numbers or numeric strings, then asks a freshly created
 * LocalMessageClient for an Rx stream. Results are observed on the Android main thread. Successful
 * lists go to resolveHistoryMessages, which copies each message and fills empty image URLs. It
 * also splits composite types 10051 and 10052 into a text entry plus image entries, then resolves
 * one array. Stream errors reject with a fixed message.
 */
package com.pingan.papd.medrn.impl.im;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.internal.Utils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.RNQueryDoctorChatHistoryMessage;
import com.ixrovo.support.logger.PajkLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNQueryDoctorChatHistoryMessageImpl implements RNQueryDoctorChatHistoryMessage {




	@Override
	public void initialize(ReactContext reactContext) {

	}

	@Override
	public void operation(ReactContext reactContext, String action, Object... arg) {

	}

	@Override
	public void queryHistoryMessages(final ReactContext reactContext, ReadableMap map, final Promise promise) {
		if(map.hasKey("doctorId")){
			long doctorId;
			long maxMessageId = 0;
			int pageSize;
			// Numbers arrive as doubles and are truncated, e.g. 123.9 gives 123. A non-numeric
			// string makes Long.valueOf throw before any query starts.
			if(map.getType("doctorId") == ReadableType.Number)
				doctorId = (long)map.getDouble("doctorId");
			else if(map.getType("doctorId") == ReadableType.String)
				doctorId = Long.valueOf(map.getString("doctorId"));
			else
				doctorId = 0;

			if(map.hasKey("maxMessageId")){
				if(map.getType("maxMessageId") == ReadableType.Number)
					maxMessageId = (long)map.getDouble("maxMessageId");
				else if(map.getType("maxMessageId") == ReadableType.String)
					maxMessageId = Long.valueOf(map.getString("maxMessageId"));
			}
			// An absent or 0 pageSize falls back to 20, and a fraction is truncated, e.g. 12.7 gives
			// 12.
			long size = getLongParam(map, "pageSize", 20);
			pageSize = size == 0 ? 20 : (int)size;
			PajkLogger.log("sss"," startId  " +  maxMessageId);

			// The final argument is 0 here, where queryPersonHistoryMessages passes personId
			// instead.
			ConsultImClient.get().newLocalMessageClient().loadMesssageImsSort(doctorId, maxMessageId, pageSize, 0)
					.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ImMessage>>() {
				@Override
				public void accept(List<ImMessage> imMessages) throws Exception {
					resolveHistoryMessages(imMessages, promise);
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					promise.reject("获取历史消息失败", throwable);
				}
			});
		}else
			promise.reject(new Throwable("参数没有chatId"));
	}

	@Override
	public void queryMessagesAscending(final ReactContext reactContext, String chatId, String id, int size, final Promise promise) {
		// Rejects when chatId or id is null or empty, or when size is not positive. Non-numeric
		// ids make Long.valueOf throw.
		if(isBlankString(chatId) || isBlankString(id) || size <= 0){
			promise.reject(new Throwable("参数没有chatId"));
		}else{
			ConsultImClient.get().newLocalMessageClient()
					.loadMesssageImsASCSort(Long.valueOf(chatId), Long.valueOf(id), (size == 0 ? 20 : size), 0)
					.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ImMessage>>() {
				@Override
				public void accept(List<ImMessage> imMessages) throws Exception {
					resolveHistoryMessages(imMessages, promise);
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					promise.reject("获取历史消息失败", throwable);
				}
			});
		}
	}

	@Override
	public void queryPersonHistoryMessages(ReactContext reactContext, ReadableMap map, final Promise promise) {
		long doctorId = getLongParam(map, "doctorId", 0);
		long filter = getLongParam(map, "personId", 0);
		long maxMessageId = getLongParam(map, "maxMessageId", 0);
		int pageSize = (int)getLongParam(map, "pageSize", 20);
		ConsultImClient.get().newLocalMessageClient().loadMesssageImsSort(doctorId, maxMessageId, pageSize, filter)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ImMessage>>() {
			@Override
			public void accept(List<ImMessage> imMessages) throws Exception {
				resolveHistoryMessages(imMessages, promise);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				promise.reject("获取历史消息失败", throwable);
			}
		});
	}

	@Override
	public void queryFilteredMessages(ReactContext reactContext, ReadableMap map, final Promise promise) {
		long docId = getLongParam(map, "doctorId", 0);
		long patId = getLongParam(map, "personId", 0);
		long maxMid = getLongParam(map, "maxMessageId", 0);
		long pageSize = getLongParam(map, "pageSize", 20);
		List<String> msgIds = new ArrayList<>();
		// Filter entries are collected as strings: numbers are truncated, e.g. 42.0 gives "42",
		// and other element types are skipped.
		if(map.hasKey("filter") && map.getType("filter") == ReadableType.Array){
			ReadableArray filterArray = map.getArray("filter");
			if(filterArray != null){
				int length = filterArray.size();
				for(int i=0;i<length; i++){
					if(filterArray.getType(i) == ReadableType.String)
						msgIds.add(filterArray.getString(i));
					else if(filterArray.getType(i) == ReadableType.Number)
						msgIds.add(String.valueOf((long)filterArray.getDouble(i)));
				}
			}
		}
		// There is no subscribeOn here, so loading runs on whatever thread the client's stream
		// uses; results are still observed on the main thread.
		ConsultImClient.get().newLocalMessageClient().loadMesssageImsASCSort(docId,maxMid,(int)pageSize,patId,msgIds)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<List<ImMessage>>() {
					@Override
					public void accept(List<ImMessage> imMessages) throws Exception {
						resolveHistoryMessages(imMessages,promise);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						promise.reject("获取历史消息失败", throwable);
					}
				});
	}

	@Override
	public void queryUnreadMessages(ReactContext reactContext, ReadableMap map, final Promise promise) {
		// Missing ids default to 0; failures reject with a different message than the history
		// queries.
		long doctorId = getLongParam(map, "doctorId", 0);
		long personId = getLongParam(map, "personId", 0);
		ConsultImClient.get().newLocalMessageClient().queryUnreadMessages(doctorId, personId)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ImMessage>>() {
			@Override
			public void accept(List<ImMessage> imMessages) throws Exception {
				resolveHistoryMessages(imMessages, promise);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				promise.reject("获取消息失败", throwable);
			}
		});
	}

	@Override
	public void updateMaxReadMessageId(ReactContext reactContext, ReadableMap map, Promise promise) {
		long doctorId = getLongParam(map, "doctorId", 0);
		long filter = getLongParam(map, "personId", 0);
		long messageId = getLongParam(map, "messageId", 0);
		// The update call is synchronous and its outcome is not checked. A non-null promise then
		// resolves with the one-element array [true].
		ConsultImClient.get().newLocalMessageClient().updateMaxReadedMessageId(doctorId, filter, messageId);
		if(promise != null) {
			WritableArray result = new WritableNativeArray();
			result.pushBoolean(true);
			promise.resolve(result);
		}
	}

	/**
	 * 此处需要将拼接消息拆分开
	 */
	private void resolveHistoryMessages(List<ImMessage> msgs, Promise promise) {
		// A null or empty list resolves with an empty array. Each message is copied with
		// ImMessage.copy before its fields are changed.
		WritableArray msgArray = new WritableNativeArray();
		if(!Utils.isEmpty(msgs)) {
			for (ImMessage msg : msgs) {
				ImMessage copyMessage = ImMessage.copy(msg);
				// An image message with no image URL uses its text as the URL.
				if(copyMessage.isImage())
					copyMessage.setMsgImgUrl(TextUtils.isEmpty(copyMessage.getMsgImgUrl()) ? copyMessage.getMsgText() : copyMessage.getMsgImgUrl());
				// For these types, the text holds JSON with messageText and imgUrls. The result is
				// one text entry followed by one type-3 entry per URL, with msgId set to the
				// original plus i + 1. For example, msgId 500 with two URLs yields entries 500,
				// 501 and 502.
				if(10051 == copyMessage.getMsgType() ||
						10052 == copyMessage.getMsgType()) {
					try {
						//需要特殊处理消息  需要将属于同一条消息的拆分
						JSONObject json_msgText = new JSONObject(copyMessage.getMsgText());
						if(json_msgText != null) {
							String messageText = json_msgText.optString("messageText", "");
							copyMessage.setMsgText(messageText);
							// Clearing the URL keeps the text entry free of any image.
							copyMessage.setMsgImgUrl("");
							WritableMap msg_map = MessageConvertUtil.toWritableMap(copyMessage);
							msgArray.pushMap(msg_map);
							JSONArray imgUrls = json_msgText.optJSONArray("imgUrls");
							if (imgUrls != null && imgUrls.length() > 0) {
								for (int i = 0; i < imgUrls.length(); i++) {
									ImMessage imageMsg = ImMessage.copy(copyMessage);
									imageMsg.setMsgText("");
									imageMsg.setMsgType(3);
									imageMsg.setMsgImgUrl(imgUrls.getString(i));
									imageMsg.setMsgId(copyMessage.getMsgId() + i + 1);
									msg_map = MessageConvertUtil.toWritableMap(imageMsg);
									msgArray.pushMap(msg_map);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						WritableMap m = MessageConvertUtil.toWritableMap(copyMessage);
						msgArray.pushMap(m);
					}
				}else {
					WritableMap m = MessageConvertUtil.toWritableMap(copyMessage);
					msgArray.pushMap(m);
				}
			}
		}
		promise.resolve(msgArray);
	}

	private boolean isBlankString(String s){
		// Only null and "" count as blank; a string of spaces does not.
		return s == null || s.isEmpty();
	}

	/**
	 * An absent key, or a value that is neither number nor string, returns def. Numbers are
	 * truncated to long, and strings are parsed with Long.valueOf, which throws
	 * NumberFormatException on non-numeric text.
	 */
	private long getLongParam(ReadableMap map, String key, long def){
		if(map.hasKey(key)){
			if(map.getType(key) == ReadableType.Number)
				return (long)map.getDouble(key);
			else if(map.getType(key) == ReadableType.String)
				return Long.valueOf(map.getString(key));
		}
		return def;
	}

	@Override
	public void onDestroy(ReactContext reactContext) {

	}
}
