/*
 * Receives download progress as a percentage string plus the current file's one-based number.
 */
package com.soltanor;

public interface PublishProgressCallback {
    void publish(String progress, int index);
}
