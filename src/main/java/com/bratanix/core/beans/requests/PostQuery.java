/*
 * Posts a map of parameters to a URL as a UTF-8 url-encoded form and returns the raw HttpResponse.
 * Of the headers map, only the cookies entry is forwarded.
 */
package com.bratanix.core.beans.requests;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import com.bratanix.core.beans.Constants;

/**
 * Sends the parameters as a url-encoded form; null when nothing answered.
 */
public class PostQuery implements Query {

	@Override
	public HttpResponse sendQuery(Map<String, Object> parameters, String url, Map<String, String> headers) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			// headers may be null; any entry other than the cookies one is ignored.
			if (headers != null && headers.containsKey(Constants.COOKIES)) {
				httppost.setHeader(Constants.COOKIES, headers.get(Constants.COOKIES));
			}
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			// parameters must be non-null, since its entries are iterated.
			for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
				// String.valueOf turns each value into text, so a null value is sent as the word
				// null.
				form.add(new BasicNameValuePair(parameter.getKey(), String.valueOf(parameter.getValue())));
			}
			httppost.setEntity(new UrlEncodedFormEntity(form, Constants.UTF_8));
			return httpclient.execute(httppost);
		} catch (IOException e) {
			// An IO failure is logged under the query tag and falls through to the return below.
			Log.e(Constants.QUERY_TAG, e.getMessage());
		}
		return null;
	}
}
