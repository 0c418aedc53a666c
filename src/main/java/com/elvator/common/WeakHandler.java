/*
 * A Handler base class that keeps its target only through a weak reference, so the handler itself
 * does not keep the target alive; messages arriving after the target is collected are dropped, and
 * the rest go with the target to the subclass's dispatchMessage.
 */
package com.elvator.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> targetRef;

    public WeakHandler(T target) {
        targetRef = new WeakReference<>(target);
    }

    public WeakHandler(T target, Looper looper) {
        super(looper);
        targetRef = new WeakReference<>(target);
    }

    protected T getReference() {
        return targetRef.get();
    }

    @Override
    public final void handleMessage(Message msg) {
        T object = getReference();
        // A collected target means the message is silently ignored.
        if (object == null) {
            return;
        }
        dispatchMessage(msg, object);
    }

    protected abstract void dispatchMessage(Message msg, T object);
}
