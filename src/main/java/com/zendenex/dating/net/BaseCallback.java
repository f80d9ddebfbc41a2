package com.zendenex.dating.net;

import android.support.annotation.Nullable;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps an API answer: onSuccess gets the data of a successful answer, onFail gets a call that
 * failed (t) or an error answer (response).
 */
public abstract class BaseCallback<T> implements Callback<Result<T>> {
	private static final String TAG = "BaseCallback";

	/**
	 * data can be null even on success.
	 */
	protected abstract void onSuccess(Call<Result<T>> call, T data);

	/** The default failure handling: the failure is reported in the log. */
	protected void onFail(Call<Result<T>> call, @Nullable Throwable t, @Nullable Response<Result<T>> response) {
		Result<T> body = response == null ? null : response.body();
		// A network failure has no response, so only the URL and the throwable are logged.
		Log.e(TAG, call.request().url() + " failed: "
				+ (body != null ? body.code + " " + body.message : response != null ? "HTTP " + response.code() : ""), t);
	}

	@Override
	public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
		Result<T> body = response.body();
		// A 2xx answer with no body or a nonzero code goes to onFail like an HTTP error.
		if (response.isSuccessful() && body != null && body.code == 0) {
			onSuccess(call, body.data);
		} else {
			onFail(call, null, response);
		}
	}

	@Override
	public void onFailure(Call<Result<T>> call, Throwable t) {
		// t is set and response is null here; onResponse passes the opposite.
		onFail(call, t, null);
	}
}
