/*
 * Shared string constants for the request classes and their logging: the backend base address,
 * header names, the JSON content type, log tags and a charset name.
 */
package com.bratanix.core.beans;

public class Constants {
	
	// The backend's address; the system property "backend.url" points it elsewhere.
	public static final String URL = System.getProperty("backend.url", "http://192.168.1.101:8085");
	public static final String MANAGER_ROLE = "Manager";
	
	public static final String CONTENT_TYPE = "Content-Type";
	/**
	 * Sent as the Content-Type of every JsonQuery body, whose text is encoded with UTF_8 to match.
	 */
	public static final String APPLICATION_JSON = "application/json;charset=UTF-8";
	public static final String COOKIES = "cookies";
	public static final String ERROR_TAG = "error";
	public static final String INFO_TAG = "info";
	public static final String QUERY_TAG = "query";
	
	public static final String FILE = "file";
	
	public static final String UTF_8 = "UTF-8";
}
