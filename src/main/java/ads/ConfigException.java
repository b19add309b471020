/*
 * Checked exception for configuration failures, built from a message, a cause or nothing.
 */
package ads;

public class ConfigException extends Exception {
    public ConfigException(ErrorDetail detail) {
    }

    public ConfigException(Throwable th) {
        super(th);
    }

    public ConfigException(String str) {
        super(str);
    }

    public ConfigException() {
    }
}
