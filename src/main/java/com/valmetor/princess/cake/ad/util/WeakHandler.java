/*
 * A Handler subclass for the main looper that passes each message to an IHandler through a weak
 * reference; callers implement IHandler and post or send messages as with any Handler.
 */
package com.valmetor.princess.cake.ad.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-looper Handler that holds its target weakly, so a pending message does not keep a finished
 * activity alive. Messages that arrive after the target is gone are dropped.
 */
public class WeakHandler extends Handler {
    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mTarget;

    public WeakHandler(IHandler target) {
        // Binds to the main looper whatever thread constructs it, so handleMsg always runs on the
        // main thread.
        super(Looper.getMainLooper());
        mTarget = new WeakReference<IHandler>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler target = mTarget.get();
        if (target != null) {
            target.handleMsg(msg);
        }
    }
}
