package com.welmeno.jct;

import java.util.EventObject;

/**
 * Base of the toolkit's events: a sub type (the subclass's EVT_ id), a description and a topic.
 */
public abstract class JctEvent extends EventObject {
	private int ivSubType;
	private String ivDescription;
	private Object ivTopic;

	public JctEvent(Object source) {
		super(source);
	}

	/** Hands this event to the listener method of its kind. */
	public abstract void deliver(JctListener listener);

	protected void setInfo(int subType, String description, Object topic) {
		ivSubType = subType;
		ivDescription = description;
		ivTopic = topic;
	}

	void setTheInfo(int subType, String description, Object topic) {
		setInfo(subType, description, topic);
	}

	public int getSubType() {
		return ivSubType;
	}

	public String getDescription() {
		return ivDescription;
	}

	public Object getTopic() {
		return ivTopic;
	}

	public String toString() {
		return super.toString() + ":" + ivSubType + ":" + ivDescription;
	}
}
