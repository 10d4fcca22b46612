package com.soltanor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;
import com.soltanor.eac.R;

/**
 * Shows a WebView page with JavaScript enabled, choosing the Russian page when LocationUtil maps
 * the device language to "ru" and the default page otherwise, and reports the screen's start and
 * stop to EasyTracker analytics.
 */
public class AdvertiseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_advertise);
		
		WebView web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
        // getLocale returns only "ru" or "en", so every language outside its list gets the default
        // page.
        if (LocationUtil.getLocale().equals("ru")) {
        	web.loadUrl("http://webview-host.example/pages/webview/index-ru.html");
        } else {
        	web.loadUrl("http://webview-host.example/pages/webview/");
        }
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
}
