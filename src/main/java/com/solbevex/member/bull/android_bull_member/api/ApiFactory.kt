package com.solbevex.member.bull.android_bull_member.api

import com.blankj.utilcode.util.SPUtils
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the member API. The base URL is a setting: the system property
 * member.api.url, else the production host.
 */
object ApiFactory {
    const val KEY_TOKEN = "KEY_TOKEN"

    var baseUrl: String = System.getProperty("member.api.url") ?: "https://member-api.company.example/"

    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    /** Sends the saved login token with every request. */
    fun <T> createApiWithToken(service: Class<T>): T = create(service, OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("token", SPUtils.getInstance().getString(KEY_TOKEN, "")).build())
        }.build())

    fun <T> createApiWithoutToken(service: Class<T>): T = create(service, OkHttpClient())

    private fun <T> create(service: Class<T>, client: OkHttpClient): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(service)
}
