package com.soltanor;

public interface PublishProgressCallback {
    void publish(String line, int index);
}
