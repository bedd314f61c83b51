@file:JvmName("RestAPIKt")

package com.lorvenor.beidou_android.base

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Single shared client built once at file initialisation. BaseApplication values are read per
 * request inside the interceptor, so later changes to appVersion or userAgent still reach outgoing
 * headers.
 */
var API: RestAPI = Retrofit.Builder()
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
    .baseUrl(RestAPI.BASE_URL)
    .build()
    .create(RestAPI::class.java)
