package com.evnonex.imagepickerlibrary.retrofitapi;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The picker's Retrofit. Its calls take full URLs (@Url), so the base URL only anchors them. */
public class RetrofitClient {
    private static final String BASE_URL = "http://app.example/";
    private static Retrofit retrofit;

    public static Retrofit getRetrofitClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views: run them on the main thread, as Retrofit does on Android.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
