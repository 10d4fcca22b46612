/*
 * Holds the ResultCode that reports how an operation ended.
 */
package com.bratanix.core.beans;

public class Result<T> {

	private ResultCode code;

	public Result(ResultCode code) {
		this.code = code;
	}

	public ResultCode getCode() {
		return code;
	}
}
