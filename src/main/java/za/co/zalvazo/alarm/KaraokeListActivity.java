/*
 * Shows three karaoke choices and opens KaraokeActivity for the chosen type once its music file is
 * on the device. onClick puts the type name into the intent and calls downloadFile. If FileUtil
 * finds the file, the activity starts at once; if the device is offline, a no-internet popup
 * appears; otherwise DownloadFileAsync fetches the file first. onStart and onStop report the
 * visible period to EasyTracker.
 */
package za.co.zalvazo.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratanix.core.beans.service.PhoneService;
import com.bratanix.core.beans.util.PopupUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.soltanor.DownloadFileAsync;
import com.soltanor.FileUtil;
import com.soltanor.ITaskNotification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import za.co.zalvazo.alarm.karaoke.KaraokeActivity;
import za.co.zalvazo.alarm.karaoke.KaraokeType;
import za.co.zalvazo.alarm.service.FontService;

public class KaraokeListActivity extends Activity implements View.OnClickListener{

    /**
     * Font file applied to every view under the main layout.
     */
    private static final String ANTIKVAR_FONT = "ANTIKVAR.TTF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karaoke_list);
        View main = findViewById(R.id.main);
        FontService.applyFont(this, main, ANTIKVAR_FONT);
        findViewById(R.id.loveButton).setOnClickListener(this);
        findViewById(R.id.healthButton).setOnClickListener(this);
        findViewById(R.id.moneyButton).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A new intent is built for each click, and its "type" extra carries the enum name, for
        // example "LOVE", to KaraokeActivity.
        final Intent intent = new Intent(this, KaraokeActivity.class);
        // A click from any other view matches no case and starts nothing.
        switch (v.getId()){
            case R.id.loveButton:
                intent.putExtra("type", KaraokeType.LOVE.name());
                downloadFile(KaraokeType.LOVE, intent);
                break;
            case R.id.moneyButton:
                intent.putExtra("type", KaraokeType.MONEY.name());
                downloadFile(KaraokeType.MONEY, intent);
                break;
            case R.id.healthButton:
                intent.putExtra("type", KaraokeType.HEALTH.name());
                downloadFile(KaraokeType.HEALTH, intent);
                break;
        }
    }

    /**
     * If on this device already was downloaded file with karaoke music - it will not be downloaded
     * @param type
     * @param intent
     */
    private void downloadFile(KaraokeType type, final Intent intent) {
        File file = FileUtil.getFile(type.getFileName(), this);
        // A non-null file means the music is already stored, so no connectivity check is made.
        if (file != null){
            startActivity(intent);
        } else {
            // Offline devices get a popup whose button only closes it, and the karaoke screen is
            // not opened.
            if (!PhoneService.isOnline(this)){
                PopupUtil.showDialog(this, R.string.ok, R.string.popup_nointernet_body, new PopupUtil.IDialogAction() {
                    @Override
                    public void accept(MaterialDialog mMaterialDialog) {
                        mMaterialDialog.dismiss();
                    }

                    @Override
                    public void dismiss(MaterialDialog mMaterialDialog) {

                    }
                });
            } else {
                // The activity starts once the download reports success ("true"); a failed
                // download shows the error popup instead.
                DownloadFileAsync downloadFileAsync = new DownloadFileAsync(this, new ITaskNotification<String>() {
                    @Override
                    public void completed(String data) {
                        // parseBoolean is true only for "true" in any case, so null or any other
                        // text counts as a failed download.
                        if (Boolean.parseBoolean(data)) {
                            startActivity(intent);
                        } else {
                            PopupUtil.showDialog(KaraokeListActivity.this, R.string.ok, R.string.popup_error_body, new PopupUtil.IDialogAction() {
                                @Override
                                public void accept(MaterialDialog mMaterialDialog) {
                                    mMaterialDialog.dismiss();
                                }

                                @Override
                                public void dismiss(MaterialDialog mMaterialDialog) {

                                }
                            });
                        }
                    }
                });
                // The downloader takes a list, and only the selected type is queued.
                List<KaraokeType> files = new ArrayList<KaraokeType>();
                files.add(type);
                downloadFileAsync.execute(files);
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking start and stop are paired with onStart and onStop, so tracked sessions match
        // the time the activity is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
