/*
 * Produces context signals by submitting a task to the executor, which receives this supplier so
 * it can read the stored executor and context.
 */
package ads;

import android.content.Context;

public final class ContextTaskSupplier implements TaskProducer<ContextSignal> {
    public final TaskExecutor executor;
    public final Context context;

    public ContextTaskSupplier(TaskExecutor executor, Context context) {
        this.executor = executor;
        this.context = context;
    }

    /**
     * Each call submits a new task and returns its pending result.
     */
    @Override
    public final PendingResult<ContextSignal> produce() {
        return this.executor.submit(new ContextSignalTask(this));
    }

}
