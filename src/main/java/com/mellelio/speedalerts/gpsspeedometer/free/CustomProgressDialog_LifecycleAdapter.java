/*
 * Routes lifecycle events to a CustomProgressDialog by direct calls: ON_CREATE calls init and
 * ON_DESTROY calls remove. When a MethodCallsLogger is given, each call happens only if its
 * approveCall allows it. Other events do nothing.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CustomProgressDialog_LifecycleAdapter implements GeneratedAdapter {
    final CustomProgressDialog mReceiver;

    CustomProgressDialog_LifecycleAdapter(CustomProgressDialog receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Neither receiver method listens for ON_ANY, so those dispatches return at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("init", 1)) {
                mReceiver.init();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("remove", 1)) {
                mReceiver.remove();
            }
            return;
        }
    }
}
