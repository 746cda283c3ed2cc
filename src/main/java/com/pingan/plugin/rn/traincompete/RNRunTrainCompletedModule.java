/*
 * Relays train-completion events from EventBus to JavaScript. The module subscribes when React
 * initializes it and unsubscribes when the catalyst instance is destroyed. In between, each posted
 * TrainCompleteEvent becomes an "rnkit.event.run_train_completed" device event that carries the
 * course id.
 */
package com.pingan.plugin.rn.traincompete;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.pingan.plugin.rn.util.EventEmitter;

import de.greenrobot.event.EventBus;

public class RNRunTrainCompletedModule extends ReactContextBaseJavaModule {

	public static final String MODULE_NAME = "RNRunTrainCompletedEmitter";

	public static final String	EVENT_NAME	= "rnkit.event.run_train_completed";
	
	private ReactApplicationContext reactContext;
	
	@Override
	public void initialize() {
		super.initialize();
		// This registration must be paired with the unregister in onCatalystInstanceDestroy, or
		// EventBus would keep delivering events to a destroyed module.
		EventBus.getDefault().register(this);
	}

	public RNRunTrainCompletedModule(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}

	@Override
	public String getName() {
		return MODULE_NAME;
	}
	
	@Override
	public void onCatalystInstanceDestroy() {
		EventBus.getDefault().unregister(this);
		super.onCatalystInstanceDestroy();
	}
	
	// Called by EventBus when a TrainCompleteEvent is posted; forwards it to JS
    public void onEvent(TrainCompleteEvent event){
		if (reactContext!=null && reactContext instanceof ReactContext) {
			WritableMap params = Arguments.createMap();
			params.putString("courseId", event.courseId);
			EventEmitter.emitEvent(reactContext, EVENT_NAME, params);
		}
    }
}
