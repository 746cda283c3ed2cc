/*
 * Mutable holder for one report's text fields, payload bytes, attachment, urgency and priority.
 */
package com.tendcloud.tenddata.events;

final class ReportMessage {
	
	String type = null;
	String name = null;
	String label = null;
	String value = null;
	String extra = null;
	byte[] payload = null;
	Object attachment = null;
	boolean urgent = false; 
	int priority = 0;
}
