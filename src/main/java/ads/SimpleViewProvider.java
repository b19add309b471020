/*
 * Signal provider whose futures come from submitting one shared default view-signal task to the
 * injected executor.
 */
package ads;

public final class SimpleViewProvider implements SignalProvider<ViewSignal> {
    public final TaskExecutor taskFactory;

    public SimpleViewProvider(TaskExecutor taskFactory) {
        this.taskFactory = taskFactory;
    }

    @Override
    public final SignalFuture<ViewSignal> createFuture() {
        return this.taskFactory.submit(DefaultViewSignalTask.INSTANCE);
    }
}
