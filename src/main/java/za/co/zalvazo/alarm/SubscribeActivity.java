/*
 * Collects an email address and subscribes it to a mailing list. A click checks connectivity
 * through PhoneService, then validates the address and runs a SubscribeTask on the UI thread.
 * Success sends an analytics event and shows a check-your-email dialog. A failed post, an
 * exception or no connection all show the connection dialog. An underlined link opens
 * ContractActivity.
 */
package za.co.zalvazo.alarm;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanix.core.beans.Result;
import com.bratanix.core.beans.ResultCode;
import com.bratanix.core.beans.service.PhoneService;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.soltanor.subscribe.SubscribeTask;

import info.hoang8f.widget.FButton;

import za.co.zalvazo.alarm.content.Dialog;
import za.co.zalvazo.alarm.content.IButtonAction;

public class SubscribeActivity extends ActionBarActivity {

    /**
     * Dialog helper created in onCreate and used by every popup on this screen.
     */
    private Dialog dialog;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_subscribe);

    // Must run after setContentView, because it looks up the contract view.
    contractPage();

    dialog = new Dialog(this);

    FButton subscribe = (FButton) findViewById(R.id.subscribe);
    final EditText email = (EditText) findViewById(R.id.email);

    subscribe.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text captured here is what gets posted, while the check below rereads the field
            // when the connectivity result arrives.
            final String emailVal = email.getText().toString();

            PhoneService.isOnline(new PhoneService.IConnected() {
                @Override
                public void connected(final boolean result) {
                    // runOnUiThread runs the body on the UI thread, whichever thread delivers the
                    // connectivity result, so views and dialogs can be touched.
                    SubscribeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                try {
                                    if (!isValidEmail(email.getText().toString())) {
                                        // An empty or malformed address shows an info dialog and
                                        // sends no request.
                                        dialog.showDialogWithoutNegative(R.string.info, getInfoPopupText(getResources().getString(R.string.email_fail)), new IButtonAction() {
                                            @Override
                                            public void action(View view) {
                                                //ignore
                                            }
                                        });
                                    } else {
                                        // The form is posted in the background; its result is
                                        // checked in onPostExecute, back on the UI thread.
                                        new SubscribeTask() {
                                            @Override
                                            protected void onPostExecute(Result<String> subscribeResult) {
                                                // Only SUCCESS counts; any other code, including
                                                // BAD_CREDENTIALS from an error status, shows the
                                                // connection popup.
                                                if (subscribeResult.getCode().equals(ResultCode.SUCCESS)) {
                                                    EasyTracker easyTracker = EasyTracker.getInstance(SubscribeActivity.this);
                                                    // Sends an analytics event with category "app",
                                                    // action "submit", an empty label and no value.
                                                    easyTracker.send(MapBuilder.createEvent("app", "submit", "", null).build());
                                                    dialog.showDialogWithoutNegative(R.string.info, getInfoPopupText(getResources().getString(R.string.check_email)), new IButtonAction() {
                                                        @Override
                                                        public void action(View view) {
                                                            //ignore
                                                        }
                                                    });
                                                } else {
                                                    internetConnectionPopup();
                                                }
                                            }
                                        }.execute(emailVal);
                                    }
                                } catch (Exception e) {
                                    // Any exception while validating or starting the task is
                                    // logged and shown as a connection problem; String.valueOf
                                    // turns a null message into the text null.
                                    Log.e("subscribe", String.valueOf(e.getMessage()));
                                    internetConnectionPopup();
                                }
                            } else {
                                internetConnectionPopup();
                            }
                        }
                    });
                }
            });
        }
    });
}

/**
 * Generic connection-problem dialog used by every failure path.
 */
private void internetConnectionPopup() {
    dialog.showDialogWithoutNegative(R.string.info, getInfoPopupText(getResources().getString(R.string.internet_connection)), new IButtonAction() {
        @Override
        public void action(View view) {
            //ignore
        }
    });
}

/**
 * Inflates info_popup as dialog content, so that layout's root must be a TextView or the cast
 * fails.
 */
private View getInfoPopupText(String text) {
    TextView field = (TextView) getLayoutInflater().inflate(R.layout.info_popup, null);
    field.setText(text);
    return field;
}

public void contractPage()
{
    TextView contract = (TextView)findViewById(R.id.contract);
    // setPaintFlags replaces the existing flags with underline only, so the text looks like a
    // link.
    contract.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    contract.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(SubscribeActivity.this, ContractActivity.class));
        }
    });
}

public static final boolean isValidEmail(CharSequence target) {
    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
}
}
