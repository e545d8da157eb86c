/*
 * Builds Retrofit service proxies for a caller-given base URL over the logging HTTPS client from
 * HttpClientUtil, with RxJava 3 call adapters and Gson conversion.
 */
package com.huawei.scanner.codevalueplatform.network;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkApi {

    public static <T> T createRxApi(final Class<T> service, final String serverUrl) {
        return new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(HttpClientUtil.getHttpsClientWithLog())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory
                        .create(new GsonBuilder().disableHtmlEscaping().create()))
                .build()
                .create(service);
    }

}
