/*
 * Each instance's initializer looks up a logger for this class and discards it.
 */
package app.solar;

import org.slf4j.LoggerFactory;

public class LogInit {

  { LoggerFactory.getLogger(LogInit.class); }

}
