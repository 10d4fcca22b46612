/*
 * Callback that a finished task calls with its result, here the download outcome.
 */
package com.soltanor;

public interface ITaskNotification<T> {
	void completed (T result);
}
