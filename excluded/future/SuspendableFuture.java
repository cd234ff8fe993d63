/*
 * Coordinates a future through one volatile state field that changes only by compare-and-set on a
 * static field updater. The code treats that state as a FutureStates marker, a waiter list, a
 * PendingResume or a Completed object. addWaiter starts or extends the waiter list, and cancel
 * replaces every state except the COMPLETED marker with CANCELLED. The resume entry points route
 * into these two: tryResume goes through addWaiter and resumeWith goes through cancel.
 */
package future;

import collection.CollectionUtils;

import common.ResultUtils;

import concurrent.ListSegment;

import coroutine.CancellationListener;
import coroutine.PendingResume;
import coroutine.SegmentWaiter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class SuspendableFuture<R> extends CancellationListener implements Resumer, SegmentWaiter {

    /**
     * The updater finds the field by the name state, so renaming that field breaks class
     * initialisation.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            SuspendableFuture.class, Object.class, "state");

    private volatile Object state;

    /**
     * Returns 1 when the child was registered, 2 when cancelled and 3 when already completed.
     */
    public final int addWaiter(Object child) {
        while (true) {
            Object current = STATE_UPDATER.get(this);
            // Spins without backoff, re-reading the field until another thread replaces the
            // PendingResume.
            if (current instanceof PendingResume) {
                continue;
            }
            if (Intrinsics.areEqual(current, FutureStates.COMPLETED) || current instanceof SuspendableFuture.Completed) {
                return 3;
            }
            if (Intrinsics.areEqual(current, FutureStates.CANCELLED)) {
                return 2;
            }
            if (Intrinsics.areEqual(current, FutureStates.REGISTERING)) {
                List single = ResultUtils.singletonList(child);
                // Retries only while the field still holds the object read above; once it changes,
                // the outer loop re-reads and classifies the new state.
                do {
                    if (STATE_UPDATER.compareAndSet(this, current, single)) {
                        return 1;
                    }
                } while (STATE_UPDATER.get(this) == current);
                continue;
            }
            if (!(current instanceof List)) {
                throw new IllegalStateException(("Unexpected state: " + current).toString());
            }
            // E.g. a state of [a] with child b is replaced by [a, b], and the method returns 1.
            ArrayList newList = CollectionUtils.plus((Collection) current, child);
            do {
                if (STATE_UPDATER.compareAndSet(this, current, newList)) {
                    return 1;
                }
            } while (STATE_UPDATER.get(this) == current);
        }
    }

    @Override
    public final void cancel(Throwable throwable) {
        while (true) {
            Object current = STATE_UPDATER.get(this);
            // Only the exact COMPLETED marker stops cancellation; a waiter list or any other state
            // is replaced by CANCELLED, and the throwable is not kept.
            if (current == FutureStates.COMPLETED) {
                return;
            }
            do {
                if (STATE_UPDATER.compareAndSet(this, current, FutureStates.CANCELLED)) {
                    return;
                }
            } while (STATE_UPDATER.get(this) == current);
        }
    }

    @Override
    public final void onCancellation(ListSegment<?> segment, int index) {}

    public final class Completed {}

    @Override
    public final boolean tryResume(Object result, Object payload) {
        // Registers the result as a waiter; the payload is not read.
        return addWaiter(result) == 0;
    }

    @Override
    public final Object resumeWith(Object result) {
        // The result must be a Throwable; anything else fails the cast with ClassCastException.
        cancel((Throwable) result);
        return Unit.INSTANCE;
    }
}
