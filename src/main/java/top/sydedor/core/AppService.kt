/*
 * Holds app-wide objects in its companion: an event bus, Gson, preferences, the HTTP API and the
 * database helper. initService builds the light ones on the calling thread. It then hands creation
 * of httpApi and dbHelper to a single-thread executor, so those two may still be unset for a
 * moment after it returns.
 */
package top.sydedor.core

import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import rx.subscriptions.CompositeSubscription
import top.sydedor.core.model.http.HttpApi
import top.sydedor.core.model.http.HttpClient
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 描述：App服务帮助类
 */

class AppService private constructor() {

    companion object {
        var instance: AppService = AppService()

        lateinit var bus: EventBus
            private set

        lateinit var httpApi: HttpApi

        lateinit var preferencesHelper: PreferencesHelper

        lateinit var gson: Gson

        lateinit var dbHelper: DbHelper
        private var sSingleThreadExecutor: ExecutorService? = null
    }
    
    private var mCompositeSubMap: Map<Int, CompositeSubscription> ? = null
    
    fun initService() {
        bus = EventBus()
        gson = Gson()
        preferencesHelper = PreferencesHelper()

        mCompositeSubMap = HashMap()
        sSingleThreadExecutor = Executors.newSingleThreadExecutor()

        backgroundInit()
    }

    private fun backgroundInit() {
        // Runs later on the executor thread, so reading httpApi or dbHelper before this block
        // finishes throws UninitializedPropertyAccessException.
        sSingleThreadExecutor!!.execute {
            httpApi = HttpClient().mHttpApi
            // Needs GenApp.context, which GenApp.onCreate sets before it calls initService.
            dbHelper = DbHelper.getInstance(GenApp.context)
        }
    }
}
