@file:JvmName("RestAPIKt")

package com.lorvenor.beidou_android.base

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Single shared client built once at file initialisation. BaseApplication values are read per
 * request inside the interceptor, so later changes to appVersion or userAgent still reach outgoing
 * headers. The system property "restapi.base_url", when set, replaces RestAPI.BASE_URL.
 */
fun getAPI(): RestAPI = API

private val API: RestAPI = Retrofit.Builder()
    .client(
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .addHeader("App-Version", BaseApplication.appVersion.toString())
                    .addHeader("App-Type", "android")
                    .removeHeader("user-agent")
                    .addHeader("user-agent",BaseApplication.userAgent)
                    .build())
            }.build()
    )
    .addConverterFactory(
        GsonConverterFactory.create(
            GsonBuilder().setLenient().create()
        )
    )
    .baseUrl(System.getProperty("restapi.base_url", RestAPI.BASE_URL))
    .build()
    .create(RestAPI::class.java)
