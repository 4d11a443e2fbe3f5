// Stand-in for the Android BOS SDK's progress callback, which bce-java-sdk has as model.BosProgressCallback with
// onProgress(current, total, request): hands that call on in the Android SDK's order.
package com.baidubce.services.bos.callback;

public abstract class BosProgressCallback<T> extends com.baidubce.services.bos.model.BosProgressCallback<T> {
    public abstract void onProgress(T request, long currentSize, long totalSize);

    @Override
    public void onProgress(long currentSize, long totalSize, T data) {
        onProgress(data, currentSize, totalSize);
    }
}
