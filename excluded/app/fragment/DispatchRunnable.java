/*
 * Runs one of two tasks, chosen by mode. Mode 1 hands a result once to the listener held by an
 * s_2. Any other mode runs a wrapped Runnable, reports an exception it throws through the
 * reporter, and then rethrows it.
 */
package app.fragment;

import e5.s_2;

import f5.i_2;
import f5.i_2$a;

/**
 * Runs one of two tasks, chosen by {@link #mode}.
 */
public final class DispatchRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                s_2 t = (s_2) target;
                a6.b_2 res = (a6.b_2) argument;
                // s_2.d marks the state before any result. This first check fails fast without
                // taking the lock.
                if (t.b != s_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                a6.a_2.a_3 listener;
                synchronized (t) {
                    // Checked again under the lock: of two callers that both passed the check
                    // above, only the first takes the listener.
                    if (t.b != s_2.d) {
                        throw new IllegalStateException("provide() can be called only once.");
                    }
                    listener = t.a;
                    t.a = null;
                    // Setting b to the result makes any later call fail both checks.
                    t.b = res;
                }
                // The listener is called outside the lock.
                listener.f(res);
                break;
            }
            default: {
                Runnable r = (Runnable) target;
                i_2.b_2 reporter = (i_2.b_2) argument;
                try {
                    r.run();
                } catch (Exception e) {
                    ((i_2$a) reporter).this$0.q(e);
                    // Rethrown after reporting, so the thread running this still sees the failure.
                    throw e;
                }
                break;
            }
        }
    }
}
