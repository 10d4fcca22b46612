/*
 * Sends an HTTP GET request to a URL with the parameters appended as a query string. From the
 * headers map it copies only the cookies entry onto the request. Protocol and I/O failures are
 * logged under the query tag and turned into a null response, so callers must check for null.
 */
package com.bratanix.core.beans.requests;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.bratanix.core.beans.Constants;

public class GetQuery implements Query {

	@Override
	public HttpResponse sendQuery(Map<String, Object> parameters, String url, Map<String, String> headers) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet (convert(url, parameters));
		
		try {
			// Only the cookies header is read from the map; other header entries are ignored.
			if (headers != null && headers.containsKey(Constants.COOKIES)) {
				httpget.setHeader(Constants.COOKIES, headers.get(Constants.COOKIES));
			}
			
			return httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e(Constants.QUERY_TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(Constants.QUERY_TAG, e.getMessage());
		}
		
		return null;
	}

	/**
	 * Builds the query string, passing each value through String.valueOf and Uri.encode, in the
	 * map's iteration order; for example {a=1, b="x y"} gives url?a=1&b=x%20y. A null or empty map
	 * returns the URL unchanged.
	 */
	private String convert(String url, Map<String, Object> parameters) {
		if (parameters != null && !parameters.isEmpty()) {
			url += "?";
			Set<String> keys = parameters.keySet();
			boolean first = true;
			for (String key : keys) {
				// separate query parameters
				if (!first) {
					url += "&";
				}
				url += key + "=" + Uri.encode(String.valueOf(parameters.get(key)));
				first = false;
			}
		}
		return url;
	}
}
