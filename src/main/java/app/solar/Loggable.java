/*
 * Gives each instance an SLF4J logger, always named for Loggable, even in subclasses.
 */
package app.solar;

public class Loggable {

    public final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(Loggable.class);

}
