/*
 * Wraps a non-cancelable ProgressDialog whose life follows the owning Lifecycle. The constructor
 * builds the dialog and registers itself as an observer, ON_CREATE rebuilds the dialog only if it
 * was dropped, and ON_DESTROY dismisses it if it is showing and then nulls it.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class CustomProgressDialog implements LifecycleObserver {

    private final Context m_Context;
    private ProgressDialog m_ProgressDialog;

    public CustomProgressDialog(Lifecycle lifecycle, Context c, String message) {
        m_ProgressDialog = new ProgressDialog(c, R.style.progress_bar_style);
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.setMessage(message);
        m_Context = c;

        lifecycle.addObserver(this);
    }

    /**
     * Rebuilds the dialog only after remove() has nulled it. The rebuilt dialog has no message
     * until a show call sets one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
        if (m_ProgressDialog == null) {
            m_ProgressDialog = new ProgressDialog(m_Context, R.style.progress_bar_style);
            m_ProgressDialog.setCancelable(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void remove() {
        if (m_ProgressDialog.isShowing())
            hide();
        m_ProgressDialog = null;
    }

    public void show() {
        show(null, m_Context.getResources().getString(R.string.title_loading));
    }

    public void show(String msg) {
        show(null, msg);
    }

    /**
     * A null title leaves out the title line. This method does not check for null, so it must not
     * be called after remove() has cleared the dialog.
     */
    public void show(String title, String msg) {
        m_ProgressDialog.setMessage(msg);
        m_ProgressDialog.setTitle(title);
        m_ProgressDialog.show();
    }

    /**
     * The null check makes this a no-op after remove() and when the dialog is not showing.
     */
    public void hide() {
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.dismiss();
        }
    }
}
