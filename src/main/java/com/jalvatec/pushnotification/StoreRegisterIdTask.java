/*
 * Sends a registration id to the backend's save endpoint in the background and passes the outcome
 * to the caller's ITaskNotification on the UI thread. doInBackground puts the first argument into
 * a one-entry map, sends it through a JsonQuery and turns the HTTP status into a Result.
 * onPostExecute then hands that Result to completed.
 */
package com.jalvatec.pushnotification;

import android.os.AsyncTask;

import com.bratanix.core.beans.Constants;
import com.bratanix.core.beans.Result;
import com.bratanix.core.beans.ResultCode;
import com.bratanix.core.beans.requests.JsonQuery;
import com.bratanix.core.beans.requests.Query;
import com.soltanor.ITaskNotification;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class StoreRegisterIdTask extends AsyncTask<String, String, Result<String>> {

    private static final String STORE_NOTIFICATION_URL = "/push/notifications/save";

    private Query query = new JsonQuery();
    private ITaskNotification<Result<String>> notification;

    public StoreRegisterIdTask(ITaskNotification notification) {
        this.notification = notification;
    }

    @Override
    protected Result<String> doInBackground(String... params) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only params[0] is read, so execute must be given at least one argument or this line
        // throws ArrayIndexOutOfBoundsException.
        map.put("notificationId", params[0]);

        // The endpoint path is appended to the shared base URL from the core Constants.
        HttpResponse response = query.sendQuery(map, Constants.URL + STORE_NOTIFICATION_URL, null);
        // A missing response or an error status (400 and up) is treated as failure; every other
        // status yields SUCCESS.
        if (response == null || response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
            return new Result<String>(ResultCode.BAD_CREDENTIALS);
        } else {
            return new Result<String>(ResultCode.SUCCESS);
        }
    }

    @Override
    protected void onPostExecute(Result<String> stringResult) {
        super.onPostExecute(stringResult);

        // Called once per execution, so the notification given to the constructor must not be
        // null.
        notification.completed(stringResult);
    }
}
