package com.privelor.dminder.model;

import com.privelor.solar.UvIndexLevel;

import java.io.Serializable;

/**
 * Represent a UVI result.
 */
public class UviResult implements Serializable {

	/**
	 * Time at which UvIndex was sampled.
	 */
	private long time;
	/**
	 * UV Index
	 */
	private float uvIndex;
	/**
	 * Accuracy
	 */
	private int accuracy;

	/**
	 * Indicates whether there was an error with the source of the UVI request
	 */
	private boolean success;

    /**
     * Private, so instances come only from success() or error(). With no setter, success cannot
     * change afterwards.
     */
    private UviResult() {}

    public static UviResult success(float uvIndex, int accuracy, long time) {
        UviResult result = new UviResult();
        result.uvIndex = uvIndex;
        result.accuracy = accuracy;
        result.time = time;
        result.success = true;
        return result;
    }

    /**
     * Leaves uvIndex, accuracy and time at zero; check isSuccess before reading them.
     */
    public static UviResult error() {
        UviResult result = new UviResult();
        result.success = false;
        return result;
    }

    public int getAccuracy() {
		return accuracy;
	}

	public long getTime() {
		return time;
	}

	public float getUvIndex() {
		return uvIndex;
	}

	/**
	 * Get the UV index as though it were sampled using an index scale of 0-20.
     */
	public float getUvIndexScaledTo20() {
		// Maps a 0-12 scale onto 0-20: an index of 6 becomes 10, and 12 becomes 20.
		return getUvIndex() * 20f / 12f;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUvIndex(float uvIndex) {
		this.uvIndex = uvIndex;
	}

	/**
	 * Get the UVIndex level from the index scaled to 0-20.
     */
	public UvIndexLevel toUVIndex() {
		// Rounds to the nearest int: an index of 5 scales to 8.33 and gives level 8.
		return UvIndexLevel.fromValue(Math.round(getUvIndexScaledTo20()));
	}



}
