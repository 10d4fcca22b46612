/*
 * Registers the device with Google Cloud Messaging under SENDER_ID in the background. The task's
 * result is the registration id, or null when registration throws an IOException, which is only
 * logged.
 */
package com.jalvatec.pushnotification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class RegisterTask extends AsyncTask<String, String, String> {
    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private Context context;
    private GoogleCloudMessaging gcm;

    public RegisterTask(Context mContext){
        this.context = mContext;
    }

    @Override
    protected String doInBackground(String... params) {
        String registerId = null;

        try {
            // The messaging instance is fetched lazily, once per task object, and kept in the
            // field.
            if(gcm == null){
                gcm = GoogleCloudMessaging.getInstance(context);
            }

            registerId = gcm.register(SENDER_ID);
        } catch (IOException ex) {
            Log.e("RegisterCloud", "Error :" + ex.getMessage());
        }

        return registerId;
    }
}
