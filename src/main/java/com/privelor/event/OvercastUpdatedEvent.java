/*
 * Carries a SunBather to whoever handles this event, exposed through a getter.
 */
package com.privelor.event;

import com.privelor.solar.SunBather;

public class OvercastUpdatedEvent {
    private SunBather sunBather;
    public OvercastUpdatedEvent(SunBather sunBather){
        this.sunBather = sunBather;
    }
    public SunBather getSunBather(){ return this.sunBather;}
}
