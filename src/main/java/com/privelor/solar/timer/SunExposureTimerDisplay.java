/*
 * Holds the values a screen shows for the timer; most setters are protected, so code in this
 * package, the timer, writes them while others read.
 */
package com.privelor.solar.timer;

import com.privelor.solar.GenerationRate;
import com.privelor.solar.VitaminDAmount;
import com.privelor.util.Range;

import java.io.Serializable;

/**
 * Helper to capture normalized purpose built fields, by consuming the full state of the timer.
 */
public class SunExposureTimerDisplay implements Serializable {

    private boolean running;
    /**
     * Percentage of the target reached, as elapsed minutes or generated IU over the target amount
     * times 100; it can pass 100 and is left unchanged when no target is set.
     */
    private float progress;
    private long elapsedTimeInMillis;
    /**
     * For a time target this goes negative once the elapsed time passes it.
     */
    private long remainingTimeInMillis;
    private boolean countDown;
    private GenerationRate rate;
    private VitaminDAmount generatedD;
    /**
     * Altitude effect percentage from the rate computer; 0 until a location update sets it.
     */
    private int altitudeEffect = 0;

    //fields for target
    private double maxDToGenerate = 0;
    /**
     * Minutes the current rate could run before the daily D cap or the window end, whichever is
     * sooner; computed only while no target is set, and 0 at a rate of 0 or below.
     */
    private double maxTimeInMinutes = 0;

    //recommended time displayed is a range
    private Range<Integer> recommendedTime;
    /**
     * Text form "min - max" of recommendedTime; it starts empty but is set to null when no range
     * can be computed.
     */
    private String recommendedTimeInMinutes = "";

    public int getAltitudeEffect() {
        return altitudeEffect;
    }

    protected void setAltitudeEffect(int altitudeEffect) {
        this.altitudeEffect = altitudeEffect;
    }

    public double getMaxDToGenerate() {
        return maxDToGenerate;
    }

    protected void setMaxDToGenerate(double maxDToGenerate) {
        this.maxDToGenerate = maxDToGenerate;
    }

    public double getMaxTimeInMinutes() {
        return maxTimeInMinutes;
    }

    protected void setMaxTimeInMinutes(double maxTimeInMinutes) {
        this.maxTimeInMinutes = maxTimeInMinutes;
    }

    public String getRecommendedTimeInMinutes() {
        return recommendedTimeInMinutes;
    }

    protected void setRecommendedTimeInMinutes(String recommendedTimeInMinutes) {
        this.recommendedTimeInMinutes = recommendedTimeInMinutes;
    }

    public Range<Integer> getRecommendedTime() {
        return recommendedTime;
    }

    public void setRecommendedTime(Range<Integer> recommendedTime) {
        this.recommendedTime = recommendedTime;
    }

    public boolean isRunning() {
        return running;
    }

    protected void setRunning(boolean running) {
        this.running = running;
    }

    public float getProgress() {
        return progress;
    }

    protected void setProgress(float progress) {
        this.progress = progress;
    }

    public long getElapsedTimeInMillis() {
        return elapsedTimeInMillis;
    }

    protected void setElapsedTimeInMillis(long elapsedTimeInMillis) {
        this.elapsedTimeInMillis = elapsedTimeInMillis;
    }

    public long getRemainingTimeInMillis() {
        return remainingTimeInMillis;
    }

    protected void setRemainingTimeInMillis(long remainingTimeInMillis) {
        this.remainingTimeInMillis = remainingTimeInMillis;
    }

    public boolean isCountDown() {
        return countDown;
    }

    protected void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public GenerationRate getRate() {
        return rate;
    }

    protected void setRate(GenerationRate rate) {
        this.rate = rate;
    }

    public VitaminDAmount getGeneratedD() {
        return generatedD;
    }

    protected void setGeneratedD(VitaminDAmount generatedD) {
        this.generatedD = generatedD;
    }
}
