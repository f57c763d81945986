/*
 * Builds one Retrofit-backed HttpApi per instance and reads baseUrl at construction, so changing
 * baseUrl only affects clients created afterwards.
 */
package top.sydedor.core.model.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 描述：构建 Retrofit 客户端
 */
class HttpClient {

    companion object {
        /** The server address; the system property yide.baseUrl overrides the default. */
        var baseUrl: String = System.getProperty("yide.baseUrl") ?: "http://127.0.0.1:8080/"
    }

    val mHttpApi: HttpApi = Retrofit.Builder()
            .baseUrl(baseUrl.trimEnd('/') + "/")
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(HttpApi::class.java)
}
