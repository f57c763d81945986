package top.sydedor.core.exception

import android.os.Looper

/**
 * 描述：拦截未捕获的异常，让应用继续运行
 */
object Cockroach {

    interface ExceptionHandler {
        fun handlerException(thread: Thread, throwable: Throwable)
    }

    fun install(handler: ExceptionHandler) {
        // Worker threads: the thread ends, the process stays.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handler.handlerException(thread, throwable)
            // Main thread: the throwable has ended Looper.loop(); enter it again, catching each
            // later throwable the same way, so the main Looper keeps running. This runs only once
            // a main-thread throwable has reached here (a loop posted ahead of time would block
            // Robolectric's main-looper idle() forever).
            if (Looper.myLooper() == Looper.getMainLooper()) {
                while (true) {
                    try {
                        Looper.loop()
                    } catch (e: Throwable) {
                        handler.handlerException(thread, e)
                    }
                }
            }
        }
    }
}
