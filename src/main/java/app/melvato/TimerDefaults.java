package app.melvato;

import logging.LoggerProvider;

public class TimerDefaults {
    public final static int DEFAULT_VALUE = 0;

    static {
        // creates the class logger
        LoggerProvider.forClass(TimerDefaults.class);
    }

}
