/*
 * Holds one sunbather's user, site and exposed-skin percentage, which SolarRateComputer's factors
 * read. Instances are created through the nested Builder, and the constructor copies the builder's
 * fields as they stand.
 */
package com.privelor.solar;

import com.privelor.dminder.model.User;

import java.io.Serializable;

/**
 * todo: participants in a solar session
 */
public class SunBather implements java.io.Serializable {
    private User user;
    private Site site;
    private double percentageOfSkinExposed;

    /**
     * Unset builder fields stay null or 0.0, and an exposure of 0.0 makes the skin factor zero the
     * rate.
     */
    public SunBather(Builder builder){
        this.user = builder.user;
        this.site = builder.site;
        this.percentageOfSkinExposed = builder.percentageSkinExposed;
    }

    public Site getSite(){
        return this.site;
    }

    public User getUser(){
        return this.user;
    }
    public double getPercentageSkinExposed(){
        return this.percentageOfSkinExposed;
    }

    /**
     * Exposure can change after building, and the next rate computation reads the new value.
     */
    public void setPercentageOfSkinExposed(double percentage){
        this.percentageOfSkinExposed = percentage;
    }

    public static class Builder implements Serializable {

        private User user;
        private Site site;
        private double percentageSkinExposed;

        public Builder user(User user){
            this.user = user;
            return this;
        }

        public Builder site(Site site){
            this.site = site;
            return this;
        }

        public Builder percentageSkinExposed(double percentage){
            this.percentageSkinExposed = percentage;
            return this;
        }

        public SunBather build(){
            return new SunBather(this);
        }
    }
}
