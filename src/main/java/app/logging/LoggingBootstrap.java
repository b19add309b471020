/*
 * Builds one shared logging setup when the class loads, using a single logger context named
 * "default". The static block creates the instance and the lock, then runs the setup once. Setup
 * runs the auto-configuration step, prints status unless listeners exist, and registers the
 * context with the registry under the lock. Any exception during setup is reported and leaves
 * configured false.
 */
package app.logging;

import androidx.appcompat.widget.o_2;

import java.util.ArrayList;

import logconfig.ConfigurationException;
import logcontext.LogContext;
import logprint.StatusPrinter;
import logreport.ErrorReporter;
import logselector.ContextRegistry;
import logstatus.StatusManager;

/**
 * O objetivo desta classe é centralizar as configurações que tem a ver com o logging
 */
public class LoggingBootstrap {

    public static LoggingBootstrap instance;
    public static Object lock;

    static {
        instance = new LoggingBootstrap();

        LoggingBootstrap.lock = new Object();

        // The lock is assigned first because setup passes it to registry.init; swapping these
        // lines would pass null.
        instance.backwardCompatibilityConfiguration();
    }

    public LogContext loggerContext;

    public final ContextRegistry registry;

    public boolean configured = false;


    public LoggingBootstrap() {

        loggerContext = new LogContext();

        this.registry = ContextRegistry.SINGLETON;

        loggerContext.setName("default");
    }

    private void backwardCompatibilityConfiguration() {
        try {
            configureLoggerContextFromSomethingOrOther();

            // Status output is printed only when no listener is registered on the status manager.
            if (!configuredByAutoConfig()) {
                StatusPrinter.print(loggerContext);
            }

            registry.init(loggerContext, lock);

            // Reached only if every earlier step returned normally, so configured is true only
            // after the registry init.
            configured = true;

        } catch (Exception e) {
            ErrorReporter.report("Failed to instantiate [" + LogContext.class.getName() + "]", e);
        }
    }

    private boolean configuredByAutoConfig() {
        StatusManager statusManager = loggerContext.statusManager;
        // A missing status manager counts as having no listeners, so the caller prints status.
        if (statusManager == null) {
            return false;
        }

        ArrayList<?> statusList;
        // The listener list is copied while holding the manager's listenersLock, so the count
        // comes from a consistent snapshot.
        synchronized (statusManager.listenersLock) {
            statusList = new ArrayList<>(statusManager.listeners);
        }

        return statusList.size() != 0;
    }

    private void configureLoggerContextFromSomethingOrOther() {
        o_2 j2ConfiguratorAutoConfigurator = new o_2(loggerContext);

        try {
            // A ConfigurationException here is reported and swallowed, so setup still goes on to
            // printing and registry init.
            j2ConfiguratorAutoConfigurator.i();
        } catch (ConfigurationException je) {
            ErrorReporter.report("Failed to auto configure default logger context", je);
        }

    }
}
