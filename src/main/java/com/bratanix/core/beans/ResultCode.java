/*
 * The outcomes a Result can report: success or rejected credentials.
 */
package com.bratanix.core.beans;

public enum ResultCode {
	SUCCESS, BAD_CREDENTIALS
}
