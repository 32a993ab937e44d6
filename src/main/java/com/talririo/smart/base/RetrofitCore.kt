package com.talririo.smart.base

import com.google.gson.Gson
import com.talririo.publicApi.Constants
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitCore {
    @JvmStatic
    fun <T> service(service: Class<T>): T = Retrofit.Builder()
            .baseUrl("http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(service)
}

/** A JSON body holding the pairs as its fields. */
fun getRequestBodyByPair(vararg pairs: Pair<String, Any?>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(mapOf(*pairs)))
