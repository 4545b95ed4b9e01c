package com.zenroro.photo.keyboard.theme.utils;

import android.app.Activity;

import com.zenroro.photo.keyboard.theme.managers.ErrorDialogManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of the theme pages. A successful reply with a body goes to onSuccess. An
 * error reply or a failed call clears the caller's loading state and opens the server-error
 * dialog, whose Refresh button calls onRetry.
 */
public abstract class BaseCallback<T> implements Callback<T> {

    private final Activity activity;

    public BaseCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T body);

    protected void resetLoadingState() {
    }

    public void onRetry() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            showError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        showError();
    }

    private void showError() {
        resetLoadingState();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ErrorDialogManager.getInstance().showServerErrorDialog(activity, this::onRetry);
        }
    }
}
