/*
 * Checked IOException subtype for sensor failures, built from a message, a wrapped cause, or both,
 * so callers that catch IOException also catch it.
 */
package error;

import java.io.IOException;

public class SensorException
  extends IOException
{
  public SensorException(String message) {
    super(message);
  }
  
  public SensorException(Exception e) {
    super(e);
  }
  
  public SensorException(String message, Exception e) {
    super(message, e);
  }
  
  public SensorException(String message, int code) {
    super(message);
  }
}
