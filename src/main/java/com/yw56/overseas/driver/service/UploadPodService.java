/*
 * IntentService whose worker thread is named UploadPodService; each intent it receives is handled
 * with no action.
 */
package com.yw56.overseas.driver.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

public class UploadPodService extends IntentService {

    public UploadPodService() {
        super("UploadPodService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }
}
