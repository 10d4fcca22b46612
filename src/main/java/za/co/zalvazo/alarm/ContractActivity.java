/*
 * Shows the subscription contract layout; no code here reads or changes its views.
 */
package za.co.zalvazo.alarm;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The terms of the e-mail subscription.
 */
public class ContractActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
    }
}
