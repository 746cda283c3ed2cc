/*
 * Dispatches posted events to listeners grouped by event class. register takes the first generic
 * type argument of a listener's superclass and files the listener under that class. post walks
 * every key and calls onEvent on each listener whose key is the event's class or one of its
 * supertypes. One shared instance is reached through getInstance.
 */
package com.tendcloud.tenddata.events;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

final class EventBus2 {

	/**
	 * The per-key sets are CopyOnWriteArraySet, so post can iterate them while register adds.
	 */
	private final ConcurrentMap<Class<?>, Set<BaseEventListener<?>>> handlers;

	private EventBus2() {
		handlers = new ConcurrentHashMap<>();
	}

	public static EventBus2 getInstance() {
		return InstanceHolder.instance;
	}

	public static String typeName(Type type) {
		if (type == null) return "";
		String typeName = type.toString();
		// Class.toString yields "class a.b.C", so the prefix is dropped to get a name
		// Class.forName accepts; other forms pass through unchanged.
		if (typeName.startsWith("class ")) {
			typeName = typeName.substring("class ".length());
		}
		return typeName;
	}

	public static Type[] superTypeArguments(Object object) {
		Type sup = object.getClass().getGenericSuperclass();
		// Only a parameterized superclass, e.g. extends X<Foo>, yields arguments; a plain
		// superclass gives null.
		if (ParameterizedType.class.isAssignableFrom(sup.getClass())) {
			return ((ParameterizedType) sup).getActualTypeArguments();
		}
		return null;
	}

	public static Class<?> toClass(Type type) throws ClassNotFoundException {
		String typeName = typeName(type);
		if (typeName == null || typeName.isEmpty()) {
			return null;
		}
		return Class.forName(typeName);
	}

	public void post(Object o) {
		if (o == null) return;
		Set<Map.Entry<Class<?>, Set<BaseEventListener<?>>>> entries = handlers.entrySet();
		for (Map.Entry<Class<?>, Set<BaseEventListener<?>>> entry : entries) {
			// Matches when the event's class is the registered key or a subclass of it.
			if (entry.getKey().isAssignableFrom(o.getClass())) {
				for (BaseEventListener<?> eventListener : entry.getValue()) {
					((BaseEventListener<Object>)eventListener).onEvent(o);
				}
			}
		}
	}

	public void register(Object o) {
		if (o == null) return;
		try {
			Type[] classes = superTypeArguments(o);
			if (classes == null || classes.length <= 0) return;
			// An instance of a class extending X<Foo> is registered under Foo; lookup failures are
			// logged by the catch below.
			Class<?> key = toClass(classes[0]);
			Set<BaseEventListener<?>> eventListeners = handlers.get(key);
			if (eventListeners == null) {
				eventListeners = new CopyOnWriteArraySet<>();
				handlers.put(key, eventListeners);
			}
			if (o instanceof BaseEventListener<?>) {
				eventListeners.add((BaseEventListener<?>) o);
			}
		} catch (Exception e) {
			SdkLog.error(e);
		}
	}

	public void unregister(Object o) {
		if (o == null) return;
		SdkLog.info(new String[]{"还未实现"});
	}

	static class InstanceHolder {
		private static final EventBus2 instance = new EventBus2();
	}
}
