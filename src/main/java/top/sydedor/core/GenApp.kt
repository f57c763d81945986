/*
 * Application subclass that publishes the application context statically and starts AppService on
 * creation. It also keeps a stack of activities that are pushed and popped, so clear can finish
 * them all at once.
 */
package top.sydedor.core

import android.app.Activity
import android.app.Application
import android.content.Context
import java.util.Stack

open class GenApp : Application() {

    companion object {
        lateinit var context: Context
            private set

        val sActivityStack: Stack<Activity> = Stack()

        fun clear() {
            // Finishing does not remove entries, because activities leave the stack only through
            // popActivity.
            synchronized(sActivityStack) {
                try {
                    for (activity in sActivityStack) {
                        if (activity != null) {
                            activity.finish()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        fun pushActivity(activity: Activity) {
            sActivityStack.add(activity)
        }

        fun popActivity(activity: Activity) {
            // Matches by equality and removes only the first occurrence, so an activity pushed
            // twice stays once.
            if (sActivityStack.contains(activity)) {
                sActivityStack.remove(activity)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set before initService, because AppService's background step reads GenApp.context.
        context = this
        AppService.instance.initService()
    }
}
