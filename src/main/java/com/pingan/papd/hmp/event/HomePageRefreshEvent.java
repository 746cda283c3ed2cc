package com.pingan.papd.hmp.event;

/**
 * Posted on the EventBus when the home page is to load its data again.
 */
public class HomePageRefreshEvent {
}
