/*
 * Serializable callback interface that receives a TimerEvent through onEvent.
 */
package app.melvato;

import com.privelor.solar.timer.TimerEvent;

import java.io.Serializable;

public interface TimerListener extends Serializable {
    void onEvent(TimerEvent event);
}
