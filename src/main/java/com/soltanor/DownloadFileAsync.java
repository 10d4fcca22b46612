/*
 * Downloads a list of karaoke files in the background while a progress dialog shows the percentage
 * of the current file. FileUtil.downloadFiles does the work, and its callback turns each
 * percentage into publishProgress. When the run ends, the dialog is dismissed and the notification
 * receives "true" or "false" as text.
 */
package com.soltanor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.soltanor.eac.R;

import java.util.List;

import za.co.zalvazo.alarm.karaoke.KaraokeType;

public class DownloadFileAsync extends AsyncTask<List<KaraokeType>, String, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private boolean finished = false;
    private ITaskNotification<String> notification;

    public DownloadFileAsync(Context context, ITaskNotification<String> notification) {
        this.context = context;
        this.notification = notification;
        progressDialog = DialogUtil.createDialog(context, R.string.popup_download_body, R.string.popup_download_title);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected String doInBackground(List<KaraokeType>... params) {
        // "true" when every file was downloaded, "false" when one failed.
        return String.valueOf(FileUtil.downloadFiles(params[0], context, new PublishProgressCallback() {

            @Override
            public void publish(String progress, int index) {
                publishProgress(progress);
            }
        }));
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // The value is the percentage string from FileUtil, from 0 to 100, so it parses as an int.
        progressDialog.setProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected void onPostExecute(String result) {
        // Set before the listener runs, so isFinished already returns true inside completed.
        finished = true;
        progressDialog.dismiss();
        notification.completed(result);
    }

    public boolean isFinished() {
        return finished;
    }
}
