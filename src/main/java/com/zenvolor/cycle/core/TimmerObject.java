package com.zenvolor.cycle.core;

import java.io.Serializable;

/**
 * One timer of a TimmerStorage. timmerType 0 runs the start node accNode of cycle every interval
 * ms; type 1 runs it daily at time (HHmmss).
 */
public class TimmerObject implements Serializable {

	private String id;
	private int timmerType;
	private String interval;
	private String time;
	private String cycle;
	private String accNode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTimmerType() {
		return timmerType;
	}

	public void setTimmerType(int timmerType) {
		this.timmerType = timmerType;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getAccNode() {
		return accNode;
	}

	public void setAccNode(String accNode) {
		this.accNode = accNode;
	}
}
