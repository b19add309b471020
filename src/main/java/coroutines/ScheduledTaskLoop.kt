package coroutines

import util.TaskQueue

public abstract class ScheduledTaskLoop : LoopBase() {
    public var count: Long = 0

    public var closing: Boolean = false

    public var queue: TaskQueue? = null

    // Hook run when the use count drops to zero while closing is set.
    public open fun shutdown() {}

    public fun enqueueTask(task: QueuedTask<*>) {
        val queue = queue ?: TaskQueue().also { queue = it }
        queue.addLast(task)
    }

    /**
     * Unconfined uses count in the high 32 bits. One unconfined plus two confined gives
     * 4294967298.
     */
    public fun delta(unconfined: Boolean): Long = if (unconfined) (1L shl 32).toLong() else 1L

    public fun incrementUseCount(unconfined: Boolean) {
        count += delta(unconfined)
        if (!unconfined) closing = true
    }

    public fun decrementUseCount(unconfined: Boolean) {
        count -= delta(unconfined)
        // shutdown runs only once the count reaches zero with closing set.
        if (count > 0) return
        if (closing) shutdown()
    }

    /**
     * True only while at least one unconfined use is held.
     */
    public fun isActive(): Boolean = count >= delta(true)

    public fun processNextTask(): Boolean = (queue?.pollOrNull() as QueuedTask<*>?)?.run {
        run()
        true
    } ?: false
}
