/*
 * Sets up the app at start: it keeps a static instance for getContext, tracks each activity from
 * creation to destruction in ActivityStack, and fires two startup requests. Both requests get
 * their client from getApiService. That method caches one ApiService and rebuilds it only when
 * AppConfig's base URL or API key changes. The first request posts device and version details and
 * ignores the reply. The second copies a server flag into AppState. exitApp relies on the tracked
 * stack to finish every open activity.
 */
package com.ralvemex.microtribe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.ralvemex.microtribe.mvp.model.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import app.net.ApiService;
import config.AppConfig;
import manager.ActivityStack;
import o4.ResponseObserver;
import u4.AppState;
import v4.NetworkRequestHelper;

/**
 * The application: holds the API client, tracks the running activities and, at start, reports
 * the device and reads whether the VIP-enjoy tab is offered.
 */
public class MintsApplication extends Application {
    /**
     * Set at the top of onCreate; getContext returns null before then.
     */
    private static MintsApplication app;
    private ApiService apiService;
    /**
     * The base URL and key the cached client was built from, joined by a space, and compared on
     * each getApiService call.
     */
    private String apiServiceSettings;

    public static Context getContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the startup requests below, so getContext is already non-null while they
        // run.
        app = this;
        // Only create and destroy are tracked, so ActivityStack holds exactly the activities that
        // still exist, which finishAll in exitApp needs.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.getInstance().add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.getInstance().remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // The first request builds the client through getApiService, and the second reuses it
        // unless the config changed in between.
        saveTerminalInfo();
        loadEnjoyVisible();
    }

    /** One client, built again only when the base URL or the key setting has changed. */
    public synchronized ApiService getApiService() {
        AppConfig config = AppConfig.Companion.getInstance();
        // With base URL U and key K this is "U K"; if either changes, the string no longer equals
        // apiServiceSettings and a new client is built.
        String settings = config.getBaseUrl() + " " + config.getApiKey();
        if (apiService == null || !settings.equals(apiServiceSettings)) {
            apiService = ApiService.ServiceFactory.create(this);
            apiServiceSettings = settings;
        }
        return apiService;
    }

    /** Closes every screen of the app. */
    public void exitApp() {
        ActivityStack.getInstance().finishAll();
    }

    private void saveTerminalInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("appVersion", AppConfig.Companion.getInstance().getVersionName());
        // Both callbacks are empty, so the reply and any failure are dropped and nothing is
        // retried.
        NetworkRequestHelper.from(this).call(getApiService().saveTerminalInfo(info), new ResponseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> response) {
            }

            @Override
            public void onFailure(com.ralvemex.library.net.neterror.Throwable e) {
            }
        });
    }

    private void loadEnjoyVisible() {
        NetworkRequestHelper.from(this).call(getApiService().getShowVideo(), new ResponseObserver<BaseResponse<JsonObject>>() {
            @Override
            public void onNext(BaseResponse<JsonObject> response) {
                JsonObject data = response.getData();
                // AppState is written only on status 200 with a non-null payload that has isShow;
                // any other reply or a failure leaves its current value.
                if (response.getStatus() == 200 && data != null && data.has("isShow")) {
                    AppState.INSTANCE.setEnjoyVisible(data.get("isShow").getAsBoolean());
                }
            }

            @Override
            public void onFailure(com.ralvemex.library.net.neterror.Throwable e) {
            }
        });
    }
}
