package app.solar;

public class Loggable {

    /**
     * Obtained with Loggable.class whatever the runtime subclass is.
     */
    public final wa.b_2 logger = wa.c_2.b(Loggable.class);

}
