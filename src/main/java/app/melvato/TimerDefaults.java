/*
 * Holds the zero default that TimerState uses to initialise its numeric fields.
 */
package app.melvato;

import org.slf4j.LoggerFactory;

public class TimerDefaults {
    public final static int DEFAULT_VALUE = 0;

    static {
        // creates the class logger
        LoggerFactory.getLogger(TimerDefaults.class);
    }

}
