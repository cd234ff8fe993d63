/*
 * Collects several unrelated callbacks in one class, each of which casts the shared target to the
 * type it works on and acts on its argument. One instance serves one callback: target and, for
 * apply, taskId must match the method that is invoked. Permission results are routed to
 * PermissionHelper callbacks. A finished crash-report task is logged and its file deleted. Events
 * are forwarded under a queue's lock. apply either sends a gzip-compressed JSON POST and turns the
 * reply into a status object, walks cursor rows, or encodes a session event to bytes.
 */
package app.web;

import android.database.Cursor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import k7.Function0;
import k7.Function1;
import l7.Intrinsics;
import r7.Charsets;
import z6.Unit;

/**
 * Shared function object; {@code taskId} selects which body {@link #apply} runs.
 */
public final class TaskHandler implements androidx.activity.result.b_2, t2.p_2.a_2, j5.b_2, a6.a_2.a_3, n3.a_2, j2.e_2 {

    /**
     * Only apply reads this value. 1 sends the HTTP request, 4 groups cursor rows into target's
     * map, 5 passes cursor rows to the event store, and any other value encodes a session event.
     */
    public final int taskId;
    /**
     * Each callback casts this to its own type, so calling a method the handler was not built for
     * ends in a ClassCastException.
     */
    public final Object target;

    /**
     * Takes a map from permission name to granted flag and calls exactly one of onSomeGranted,
     * onAllGranted or onAllDenied on the PermissionHelper held in target, or throws.
     */
    @Override // androidx.activity.result.b_2
    public final void c(Object v) {
        PermissionHelper permissionHelper = (PermissionHelper) this.target;
        Map map = (Map) v;
        permissionHelper.getClass();
        Intrinsics.checkNotNullParameter(map, "result");
        List<String> list = permissionHelper.permissions;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissions");
            throw null;
        }
        // Both the requested permissions and the result keys go through C before comparing, so the
        // two must yield equal lists or an IllegalStateException naming both is thrown.
        List list2 = a7.k_2.C((Iterable) list);
        List list3 = a7.k_2.C(map.keySet());
        if (!Intrinsics.areEqual(list2, list3)) {
            throw new IllegalStateException(("Expected permission result for: " + list2 + ", but received permission result does not match: " + list3).toString());
        }
        // A mixed result, e.g. {CAMERA=true, RECORD_AUDIO=false}, keeps only the true entries, so
        // onSomeGranted receives the keys built from {CAMERA}.
        if (map.containsValue(Boolean.TRUE) && map.containsValue(Boolean.FALSE)) {
            Function1 oneArgFunction = permissionHelper.onSomeGranted;
            if (oneArgFunction == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onSomeGranted");
                throw null;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (((Boolean) entry.getValue()).booleanValue()) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            oneArgFunction.invoke(a7.k_2.E(linkedHashMap.keySet()));
            return;
        }
        if (map.containsValue(Boolean.TRUE) && !map.containsValue(Boolean.FALSE)) {
            Function0<Unit> zeroArgFunction = permissionHelper.onAllGranted;
            if (zeroArgFunction == null) {
                Intrinsics.throwUninitializedPropertyAccessException("onAllGranted");
                throw null;
            }
            zeroArgFunction.invoke();
            return;
        }
        // Here no TRUE value is left, so this throws only when FALSE is also absent, as with an
        // empty map; otherwise every value is FALSE and onAllDenied runs.
        if (map.containsValue(Boolean.TRUE) || !map.containsValue(Boolean.FALSE)) {
            throw new IllegalStateException("State should not happen. If this is reported, a critical WebFragmentPermissionHelper error has occurred.".toString());
        }
        Function0<Unit> zeroArgFunction2 = permissionHelper.onAllDenied;
        if (zeroArgFunction2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onAllDenied");
            throw null;
        }
        zeroArgFunction2.invoke();
    }

    /**
     * Finishes one crash-report send. Success is logged and the report file deleted, and the
     * returned Boolean is true. Failure logs a warning with the task's g() as the throwable and
     * returns false.
     */
    @Override // n3.a_2
    public final Object g(n3.i_2 task) {
        ((k5.o0_2) this.target).getClass();
        boolean isSuccessful = task.k();
        boolean z = true;
        if (isSuccessful) {
            k5.f0_2 crashReport = (k5.f0_2) task.h();
            h5.d_2 crashlyticsLogger = h5.d_2.a;
            crashlyticsLogger.c("Crashlytics report successfully enqueued to DataTransport: " + crashReport.c());
            File file = crashReport.b();
            // A failed delete is only logged; the result stays true because the report was already
            // enqueued.
            if (file.delete()) {
                crashlyticsLogger.c("Deleted report file: " + file.getPath());
            } else {
                crashlyticsLogger.f("Crashlytics could not delete report file: " + file.getPath(), null);
            }
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.g());
            z = false;
        }
        return Boolean.valueOf(z);
    }

    /**
     * All branches run inside the try so that checked exceptions, such as an IOException from
     * getResponseCode, are rethrown unchanged through sneakyThrow.
     */
    @Override // t2.p_2.a_2
    public final Object apply(Object obj) {
        try {
            switch (this.taskId) {
                case 1: {
                    k2.b_2.a_2 request = (k2.b_2.a_2) obj;
                    k2.b_2 cctTransportBackend = (k2.b_2) this.target;
                    cctTransportBackend.getClass();
                    URL url = request.a;
                    String str = "CctTransportBackend";
                    String tagOf = q2.a_2.c(str);
                    if (Log.isLoggable(tagOf, 4)) {
                        Log.i(tagOf, String.format("Making request to: %s", url));
                    }
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.a.openConnection();
                    // Connect timeout is 30 seconds, while the read timeout comes from the
                    // backend's g field.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(cctTransportBackend.g);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here: 301, 302 and 307 are handed back with their
                    // Location so the caller chooses what to do.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String str2 = request.c;
                    // The key header is sent only when the request carries one.
                    if (str2 != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str2);
                    }
                    // Gzip-compressed JSON body; connection failures answer 500, encoding failures 400.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        w5.d_2 encoder = cctTransportBackend.a;
                        l2.j_2 batchedLogRequest = request.b;
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                        w5.e_2 encoderSettings = encoder.a;
                        w5.f_2 jsonWriter = new w5.f_2(bufferedWriter, encoderSettings.a, encoderSettings.b, encoderSettings.c, encoderSettings.d);
                        jsonWriter.h(batchedLogRequest);
                        jsonWriter.j();
                        jsonWriter.b.flush();
                    } catch (ConnectException | UnknownHostException e) {
                        q2.a_2.b(str, "Couldn't open connection, returning with 500", e);
                        return new k2.b_2.b_3(500, null, 0L);
                    } catch (u5.b_2 | IOException e) {
                        q2.a_2.b(str, "Couldn't encode request, returning with 400", e);
                        return new k2.b_2.b_3(400, null, 0L);
                    }
                    // Resources close in reverse order, the gzip stream first, so the compressed
                    // body is complete before the response code is read.
                    int responseCode = httpURLConnection.getResponseCode();
                    Integer valueOf = Integer.valueOf(responseCode);
                    String tagOf2 = q2.a_2.c(str);
                    if (Log.isLoggable(tagOf2, 4)) {
                        Log.i(tagOf2, String.format("Status Code: %d", valueOf));
                    }
                    q2.a_2.a(httpURLConnection.getHeaderField("Content-Type"), str, "Content-Type: %s");
                    q2.a_2.a(httpURLConnection.getHeaderField("Content-Encoding"), str, "Content-Encoding: %s");
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        // Any other non-redirect code, e.g. 503, returns at once without reading a
                        // body and with 0 as the third value.
                        if (responseCode != 200) {
                            return new k2.b_2.b_3(responseCode, null, 0L);
                        }
                        try (InputStream inputStream = httpURLConnection.getInputStream();
                             InputStream stream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                                     ? new GZIPInputStream(inputStream) : inputStream) {
                            long nextRequestMillis = l2.n_2.a(new BufferedReader(new InputStreamReader(stream))).a;
                            return new k2.b_2.b_3(responseCode, null, nextRequestMillis);
                        }
                    }
                    // Reached only for 301, 302 and 307; the Location header becomes the second
                    // value and the third is 0.
                    return new k2.b_2.b_3(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                }
                // Groups rows by column 0: rows (7,"x","y") and (7,"z","w") produce one entry 7
                // whose set holds both pairs. Returns null.
                case 4:
                    Map map = (Map) this.target;
                    Cursor cursor = (Cursor) obj;
                    j2.b_2 schema = t2.p_2.p;
                    // A Set is created on the first row for each key and reused afterwards.
                    while (cursor.moveToNext()) {
                        long j = cursor.getLong(0);
                        Set set = (Set) map.get(Long.valueOf(j));
                        if (set == null) {
                            set = new HashSet();
                            map.put(Long.valueOf(j), set);
                        }
                        set.add(new t2.p_2.b_2(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
                // Each row's column 0, read as int, and column 1 go to the store's e together with
                // MAX_RETRIES_REACHED. Returns null.
                case 5:
                    t2.p_2 eventStore = (t2.p_2) this.target;
                    Cursor cursor2 = (Cursor) obj;
                    j2.b_2 schema2 = t2.p_2.p;
                    eventStore.getClass();
                    while (cursor2.moveToNext()) {
                        eventStore.e(cursor2.getInt(0), p2.c_2.a_2.MAX_RETRIES_REACHED, cursor2.getString(1));
                    }
                    return null;
                // Any taskId other than 1, 4 or 5 lands here, so target must be the session logger
                // and obj a session event.
                default:
                    i6.k_2 sessionLogger = (i6.k_2) this.target;
                    i6.v_2 sessionEvent = (i6.v_2) obj;
                    sessionLogger.getClass();
                    i6.w_2.a.getClass();
                    String encode = i6.w_2.b.a(sessionEvent);
                    Intrinsics.checkNotNullExpressionValue(encode, "SessionEvents.SESSION_EVENT_ENCODER.encode(value)");
                    Log.d("EventGDTLogger", "Session Event: ".concat(encode));
                    byte[] bytes = encode.getBytes(Charsets.b);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    return bytes;
            }
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw only satisfies the compiler.
            throw sneakyThrow(th);
        }
    }

    /**
     * The lock on the queue makes the type check, the optional add to c and the forward to b one
     * step against other code that locks the same object.
     */
    @Override // j5.b_2
    public final void a(j5.a_2 event) {
        g5.a_2 taskQueue = (g5.a_2) this.target;
        synchronized (taskQueue) {
            if (taskQueue.b instanceof j5.c_2) {
                taskQueue.c.add(event);
            }
            taskQueue.b.a(event);
        }
    }

    /**
     * Calls a() on the provider's value, then logs at DEBUG (level 3) only when that level is
     * enabled for the tag.
     */
    @Override // a6.a_2.a_3
    public final void f(a6.b_2 provider) {
        ((h6.a_2) provider.get()).a();
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null);
        }
    }

    /**
     * Argument order is target first, then taskId.
     */
    public TaskHandler(Object obj, int i) {
        this.taskId = i;
        this.target = obj;
    }

    // Rethrows checked exceptions from apply() without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is
        // without a checked-exception declaration.
        throw (T) thrown;
    }
}
