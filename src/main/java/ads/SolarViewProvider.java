/*
 * Signal provider holding an executor, a parent view group, a context and a set of names; each
 * createFuture call submits a new task built from this provider.
 */
package ads;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Set;

public final class SolarViewProvider implements SignalProvider<ViewSignal> {
    public final TaskExecutor taskFactory;
    public final Set<String> names;
    public final ViewGroup parent;
    public final Context context;

    public SolarViewProvider(TaskExecutor taskFactory, ViewGroup viewGroup, Context context, Set<String> set) {
        this.taskFactory = taskFactory;
        this.names = set;
        this.parent = viewGroup;
        this.context = context;
    }

    @Override
    public final SignalFuture<ViewSignal> createFuture() {
        return this.taskFactory.submit(new l3.ViewSignalTask(this));
    }
}
