/*
 * Keeps one process-wide record of service connections bound through it, so each can be unbound
 * once. bind refuses a target package whose stopped flag is set, then records the connection in a
 * concurrent map before calling bindService, and drops the entry if binding fails or throws.
 * unbind looks up the recorded entry, unbinds it and always removes it from the map. Connections
 * of type i0_2 skip the map in both methods. The single instance comes from getInstance.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import b3.i0_2;
import b3.i_2;

import f3.c_2;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionTracker {
    public static final Object lock = new Object();
    /**
     * Volatile, so a thread that reads a non-null instance without taking the lock also sees its
     * map already assigned.
     */
    public static volatile ConnectionTracker instance;
    /**
     * Holds each tracked connection as both key and value, so unbind gets back the object that
     * bind registered.
     */
    public ConcurrentHashMap boundConnections;

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    ConnectionTracker tracker = new ConnectionTracker();
                    // The map is set before the tracker is published to the field, so no caller
                    // can get a tracker whose map is null.
                    tracker.boundConnections = new ConcurrentHashMap();
                    instance = tracker;
                }
            }
        }
        i_2.f(instance);
        return instance;
    }

    public final void unbind(Context context, ServiceConnection connection) {
        // Connections of type i0_2 are never tracked
        boolean isUntracked = connection instanceof i0_2;

        // If untracked or not in the map, just unbind directly
        ConcurrentHashMap map = boundConnections;
        // This path also covers a connection that was never bound here or was already unbound.
        // Unbind errors are swallowed, so a repeated unbind stays silent.
        if (isUntracked || !map.containsKey(connection)) {
            try {
                context.unbindService(connection);
                return;
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ex) {
                return;
            }
        }

        // Get service and attempt to unbind
        try {
            ServiceConnection service = (ServiceConnection) map.get(connection);
            try {
                context.unbindService(service);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ex) {
                // Ignore exceptions here
            }
        } finally {
            // Runs even if the lookup or unbind throws an exception that is not caught, so the
            // connection is no longer tracked afterwards.
            map.remove((Object) connection);
        }
    }

    public final boolean bind(Context context, String processName, Intent serviceIntent, ServiceConnection connection, int flags) {
        ComponentName component = serviceIntent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                Context appContext = c_2.a(context).a;
                // If the package is not found, the lookup throws and binding is still attempted
                // below.
                ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(packageName, 0);
                int appFlags = appInfo.flags;
                // 0x200000 marks a stopped package
                if ((2097152 & appFlags) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
                // Fall through to original binding logic
            } catch (PackageManager.NameNotFoundException e) {
                // Fall through to original binding logic
            }
        }

        boolean result;
        ConcurrentHashMap map;
        boolean isUntracked = connection instanceof i0_2;
        if (!isUntracked) {
            map =boundConnections;
            // putIfAbsent returns any earlier value. It warns only when an equal but distinct
            // connection object is already stored.
            ServiceConnection existing = (ServiceConnection) map.putIfAbsent(connection, connection);
            if (existing != null && connection != existing) {
                String logMessage = String.format(
                        "Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                        connection,
                        processName,
                        serviceIntent.getAction()
                );
                Log.w("ConnectionTracker", logMessage);
            }

            try {
                result = context.bindService(serviceIntent, connection, flags);
            } catch (Throwable t) {
                // The two-argument remove deletes the entry only while it maps to this exact
                // connection, so an entry held by an equal but different object stays. The error
                // is then rethrown.
                map.remove(connection, connection);
                throw t;
            }

            if (!result) {
                // A false result means no binding exists, so the entry is dropped to keep unbind
                // from acting on it.
                map.remove(connection, connection);
            }
        } else {
            result = context.bindService(serviceIntent, connection, flags);
        }

        return result;
    }
}
