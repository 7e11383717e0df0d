package com.drasalio.university.android;

import android.app.Application;

import com.drasalio.university.android.network.ApiService;
import com.sellalin.exam.android.R;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: keeps the static instance that the utilities read, and builds the content
 * server's API once, from the base URL setting in the string resources.
 */
public class CommonApplication extends Application {

    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    public static CommonApplication application;

    private ApiService apiService;

    public static CommonApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /**
     * Built on the first call and then reused; synchronized so callers on different threads share
     * one instance.
     */
    public synchronized ApiService getApiService() {
        if (apiService == null) {
            // The base URL is read from resources when the service is built, and Retrofit rejects
            // a base URL that does not end in a slash.
            apiService = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Network calls are subscribed on the IO scheduler; results are observed on the main thread.
     */
    public Scheduler subscribeScheduler() {
        return Schedulers.io();
    }
}
