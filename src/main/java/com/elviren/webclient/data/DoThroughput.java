package com.elviren.webclient.data;

/**
 * The messages per second of one day's message log: highest, lowest and average.
 */
public class DoThroughput {
	private String date;
	private int max;
	private int min;
	private int average;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getAverage() {
		return average;
	}

	public void setAverage(int average) {
		this.average = average;
	}
}
