package handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

public object HandlerFactory {
    /**
     * Async handlers are not held back by sync barriers. Reflection reaches the async factory and
     * constructor.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    public fun createHandler(looper: Looper, async: Boolean): Handler =
        if (async && Build.VERSION.SDK_INT >= 28) {
            // API 28+: Handler.createAsync
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else if (async) try {
            // Handler(looper, callback, async) constructor
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // No async constructor, so this falls back to an ordinary synchronous handler.
            Handler(looper)
        } else Handler(looper)

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Failures are swallowed so that initializing this object never throws.
     */
    init {
        try {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        } catch (e: Throwable) {
        }

    }
}
