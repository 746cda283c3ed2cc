/*
 * Carries the course id of a completed training to EventBus subscribers.
 */
package com.pingan.plugin.rn.traincompete;

public class TrainCompleteEvent {
	public String courseId;

	public TrainCompleteEvent(String courseId) {
		super();
		this.courseId = courseId;
	}
	
}
