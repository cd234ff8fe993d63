/*
 * Three shared marker objects that SuspendableFuture compares its state against to tell
 * registering, cancelled and completed apart.
 */
package future;

import common.StateMarker;

public final class FutureStates {
    public static final StateMarker CANCELLED = new StateMarker("STATE_CANCELLED", 5);
    public static final StateMarker COMPLETED = new StateMarker("STATE_COMPLETED", 5);
    public static final StateMarker REGISTERING = new StateMarker("STATE_REG", 5);
}
