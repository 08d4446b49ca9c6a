/*
 * Builds the app's single Retrofit instance on first request and hands back the same one
 * afterwards; Gson turns the responses into objects.
 */
package com.alnoza.stylebaby.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance for the shop API. Callbacks are delivered on the main thread.
 */
public class ApiClient {
    private static final String BASE_URL = "http://app.example/";
    private static Retrofit retrofit;

    /**
     * synchronized keeps two threads that call at once from building two instances.
     */
    public static synchronized Retrofit getDApiClient() {
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
