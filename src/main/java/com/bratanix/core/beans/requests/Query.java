/*
 * Sends parameters and headers to a URL, returning the HTTP response.
 */
package com.bratanix.core.beans.requests;

import java.util.Map;

import org.apache.http.HttpResponse;

public interface Query {
	HttpResponse sendQuery(Map<String, Object> parameters, String url, Map<String, String> headers);
}
