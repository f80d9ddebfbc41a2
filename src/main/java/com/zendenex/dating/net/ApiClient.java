package com.zendenex.dating.net;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the API service against the base URL setting; its callbacks run on the main thread. */
public class ApiClient {
	/**
	 * Retrofit rejects a base URL that does not end in "/".
	 */
	private static String baseUrl = "http://localhost:8080/";
	private static ApiService apiService;

	/** The API's address; the next getApiService() uses it. */
	public static synchronized void setBaseUrl(String url) {
		baseUrl = url;
		// The next getApiService() builds a service for the new URL. Services handed out earlier
		// keep the old one.
		apiService = null;
	}

	public static synchronized ApiService getApiService() {
		if (apiService == null) {
			// Retrofit delivers callbacks through this executor, so callbacks may touch views.
			final Handler main = new Handler(Looper.getMainLooper());
			apiService = new Retrofit.Builder()
					.baseUrl(baseUrl)
					.addConverterFactory(GsonConverterFactory.create())
					.callbackExecutor(main::post)
					.build()
					.create(ApiService.class);
		}
		return apiService;
	}
}
