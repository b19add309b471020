package com.privelor.solar;

import com.privelor.solar.timer.UVIndexComputed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UVIndexComputer {
    private int elevationAngle;
    private int ozoneLevel;

    private Logger log = LoggerFactory.getLogger(UVIndexComputer.class);

    public UVIndexComputer(){ }
    public UVIndexComputer elevationAngle(int elevationAngle){
        this.elevationAngle = elevationAngle;
        return this;
    }

    public UVIndexComputer ozone(int ozoneLevel){
        this.ozoneLevel = ozoneLevel;
        return this;
    }

    public UVIndexComputed build() {
        //compute the UV index given the parameters given.
        return computeUVIndex();
    }

    /**
     * Computes the UV index from the sun's elevation angle and the ozone level;
     * a sun below the horizon gives zero.
     * @return UVIndexComputed - the new UV Index
     */
    private UVIndexComputed computeUVIndex(){
        double UVI = 0d;

        // Above 90 degrees throws. Below 0 degrees the result stays 0.
        if(elevationAngle > 90){
            throw new IllegalArgumentException("The elevation angle cannot exceed 90º!");
        }

        if(elevationAngle >= 0){
            // cos(90 - angle) equals sin(angle). Example: at 90 degrees and ozone 300 the result
            // is 12.5 × 1 × 1 = 12.5. An ozone of 0 makes the power infinite.
            UVI = 12.5  * Math.pow(Math.cos(Math.toRadians(90 - elevationAngle)), 2.42) *
                    Math.pow(ozoneLevel/300d, -1.23);
        }

        UVIndexComputed.UVIndexComputedBuilder builder = new UVIndexComputed.UVIndexComputedBuilder();
        builder.value = UVI;
        return new UVIndexComputed(builder);
    }
}
