/*
 * Maps the device's default language to "ru" or "en" for choosing content.
 */
package com.soltanor;

import java.util.Locale;

public class LocationUtil {
	
	private static final String[] locales = {"az","hy","be", "bg", "ky", "ro", "rm", "uk", "ru"};  
			
	public static String getLocale () {
		Locale locale = Locale.getDefault();
		// For example a Ukrainian default locale has language "uk", which is in the list, so this
		// returns "ru".
		return contains(locale) ? "ru" : "en";
	}
	
	private static boolean contains(Locale locale) {
	    for(String loc : locales) {
	        if(locale.getLanguage().equals(loc)) {
	            return true;
	        }
	    }
	    return false;
	}
}
