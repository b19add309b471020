package com.privelor.solar.timer;

import java.io.Serializable;

/**
 * What a sun session aims for: an amount of time in minutes, or an amount of vitamin D generated.
 */
public class TimerTarget implements Serializable {

    public enum Type {Time, GeneratedD}

    private final Type type;
    private final double amount;

    public TimerTarget(Type type, double amount) {
        this.type = type;
        this.amount = amount;
    }

    public Type getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }
}
