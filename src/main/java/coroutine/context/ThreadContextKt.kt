/*
 * Sets and restores thread-local state for each ThreadContextElement found in a coroutine context.
 * countElements picks the state's form, prepareThreadState applies every element and returns the
 * old values, and restoreThreadState puts them back, so a restore must be given exactly the value
 * a prepare returned.
 */
package coroutine.context

import coroutines.ThreadContextElement
import markers.Symbol
import kotlin.coroutines.CoroutineContext

val noThreadElements = Symbol("NO_THREAD_ELEMENTS")

fun restoreThreadState(context: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements) return
    if (oldState is ThreadState) {
        // restore in reverse order of update
        for (i in oldState.elements.size - 1 downTo 0) {
            oldState.elements[i]!!.restoreThreadContext(context, oldState.values[i])
        }
    } else {
        val element = context.fold<ThreadContextElement<Any?>?>(null) { found, element ->
            if (found != null) return@fold found
            // A single element's state is a bare value, so the first ThreadContextElement found in
            // the context is the one to restore.
            if (element is ThreadContextElement<*>) element as ThreadContextElement<Any?> else null
        }!!
        element.restoreThreadContext(context, oldState)
    }
}

fun countElements(context: CoroutineContext): Any {
    // The result is 0 when there is no element, the element itself when there is exactly one, and
    // a count otherwise: on a second element the accumulator is not an Int, so it becomes 1 + 1 =
    // 2, then 3 on a third.
    return context.fold<Any>(0) { size, element ->
        if (element is ThreadContextElement<*>) {
            val count: Int = size as? Int ?: 1
            when (count) {
                0 -> element
                else -> count + 1
            }
        } else {
            size
        }
    }
}

fun prepareThreadState(context: CoroutineContext, oldState: Any?): Any? {
    val oldState1 = oldState ?: countElements(context)
    return when {
        oldState1 === 0 -> noThreadElements
        // Several elements are applied in context order, each old value stored at the same index
        // as its element so restore can undo them in reverse.
        oldState1 is Int -> context.fold(ThreadState(context,oldState1)) { st, element ->
            if (element is ThreadContextElement<*>) {
                val oldValue = element.updateThreadContext(st.context)
                st.values[st.index] = oldValue
                st.elements[st.index] = element as ThreadContextElement<Any?>
                st.index++
            }
            st
        }
        else -> return (oldState1 as ThreadContextElement<*>).updateThreadContext(context)
    }
}
