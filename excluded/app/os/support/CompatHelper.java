/*
 * Gathers unrelated platform helpers as static methods, plus a few interface callbacks on
 * instances. The Parcel writers frame each field with a header, write the value and then
 * back-patch its length, so beginVariableBlock must come before the content and writeBlockSize
 * after it. The permission, instant-app and emoji-metadata helpers read platform state or a font
 * buffer. The View and card helpers reach hidden View members through reflection. Static fields
 * cache the instant-app answer for one application context, and they also cache the reflected View
 * members, which are looked up on first use.
 */
package app.os.support;

import collections.ArrayCollection;
import collections.EmptyLists;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

import appops.AppOpsApi23;
import appops.AppOpsApi29;

import com.google.android.gms.internal.measurement.l4;
import com.google.android.gms.internal.measurement.l_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.s_2;

import execution.ExecutionContext;

import http.DnsResolver;
import http.HttpRequest;
import http.HttpResponse;
import http.ResponseListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import checks.NullChecks;

import results.ResultUtils;

import tasks.SuccessContinuation;
import tasks.TaskResult;
import tasks.TaskUtils;

import observers.ViewObserver;

import diagnostics.Diagnostics;

import card.CardBackground;
import card.CardDelegate;
import card.CardShadowMath;

import coroutines.CoroutineBase;
import coroutines.DispatcherHolder;
import coroutines.JobImpl;
import coroutines.ScopeFactory;

import scopes.ContextScope;
import scopes.Dispatching;

import continuations.ViewModelScopes;

import emoji.MetadataTable;
import eval.Evaluator;
import functions.BinaryFunction;
import scheduling.BackgroundDispatcher;
import shape.EdgePath;
import store.NamedStoreDelegate;
import store.StoreDefaults;
import util.ObjectUtils;
import values.UnitValue;

public class CompatHelper
    implements DnsResolver, ResponseListener, SuccessContinuation, ViewObserver, Diagnostics {
  /**
   * Each loaded flag records that its reflective lookup was tried, even when the lookup failed and
   * left the member null, so a failed lookup is not retried.
   */
  public static boolean setFrameMethodLoaded = false;
  public static Method setFrameMethod = null;
  public static boolean viewFlagsLoaded = false;
  public static Field viewFlagsField = null;
  /**
   * appContext and instantAppCache together form the isInstantApp2 cache; the cached answer is
   * reused only for the same application context.
   */
  public static Context appContext = null;
  public static CompatHelper altInstance = null;
  public static CompatHelper instance = null;
  public static Boolean instantAppCache = null;

  /**
   * Signed bytes -128 to -65 are 0x80 to 0xBF, the UTF-8 continuation range; every other byte
   * returns true.
   */
  public static boolean isNotTrailingByte(byte b) {
    return b > -65;
  }

  /**
   * Two nulls count as equal. A non-null a decides through its own equals, so a null a with a
   * non-null b gives false.
   */
  public static boolean objectsEqual(Object a, Object b) {
    return a == b || a != null && a.equals(b);
  }

  /**
   * Returns the value whose value minus one equals ordinal, so ordinal 2 gives 3; any ordinal
   * outside 0 to 5 falls through to 1.
   */
  public static int findValueForOrdinal(int ordinal) {
    int[] values = {1, 2, 3, 4, 5, 6};
    for (int index = 0; index < 6; index++) {
      int value = values[index];
      int candidate = value - 1;
      if (value == 0) {
        throw null;
      }
      if (candidate == ordinal) return value;
    }
    return 1;
  }

  /**
   * position is the content start returned by beginVariableBlock. The int at position - 4 receives
   * the bytes written since then; for example, content from 8 to 20 stores 12. Afterwards the
   * cursor goes back to the end so writing can continue.
   */
  public static void writeBlockSize(Parcel parcel, int position) {
    int dataPosition = parcel.dataPosition();
    parcel.setDataPosition(position - 4);
    parcel.writeInt(dataPosition - position);
    parcel.setDataPosition(dataPosition);
  }

  /**
   * Puts the id in the low 16 bits and the size in the high 16 bits; id 3 with size 4 gives
   * 0x00040003. An id wider than 16 bits would overlap the size bits.
   */
  public static void writeSmallHeader(Parcel parcel, int id, int size) {
    parcel.writeInt(id | size << 16);
  }

  /**
   * Length 0 returns true without touching either array; ranges that run past either array's end
   * throw ArrayIndexOutOfBoundsException.
   */
  public static final boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
    NullChecks.checkParameterNotNull(a, "a");
    NullChecks.checkParameterNotNull(b, "b");
    for (int i = 0; i < length; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }

  public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
    // ORing offset and byteCount is negative when either one is, so a single test covers both.
    // size - offset < byteCount avoids an overflowing sum; for example, size 10, offset 4,
    // byteCount 7 throws because 6 < 7.
    if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
    }
  }

  // Returns 0 when granted, -1 when the permission is denied and -2 when its app op is denied.
  public static int checkPermission(Context context, String permission) {
    int myPid = android.os.Process.myPid();
    int myUid = android.os.Process.myUid();
    String packageName = context.getPackageName();
    // -1 is PERMISSION_DENIED and is returned as is; any other result goes on to the app-op check.
    int result = context.checkPermission(permission, myPid, myUid);
    int status = -1;
    if (result != -1) {
      String opString;
      int sdkVersion = Build.VERSION.SDK_INT;
      // Before API 23 there is no op mapping, so a granted permission is reported as 0 at once.
      if (sdkVersion >= 23) {
        opString = AppOpsApi23.permissionToOp(permission);
      } else {
        opString = null;
      }
      if (opString != null) {
        // Without a package name, the first package sharing this uid is used; a uid with no
        // packages is reported as -1.
        if (packageName == null) {
          String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
          if (packagesForUid == null || packagesForUid.length <= 0) {
            return status;
          }
          packageName = packagesForUid[0];
        }
        int currentUid = android.os.Process.myUid();
        String currentPackageName = context.getPackageName();
        int mode;
        // This holds when packageName is the Context's own package. On API 29 and later the Binder
        // caller's uid must pass, and then this app's uid with its op package name must pass too.
        if (currentUid == myUid && ObjectUtils.areEqual(currentPackageName, packageName)) {
          if (sdkVersion >= 29) {
            AppOpsManager manager = AppOpsApi29.getAppOpsManager(context);
            mode = AppOpsApi29.checkOp(manager, opString, Binder.getCallingUid(), packageName);
            // Mode 0 is MODE_ALLOWED; any other mode from the caller check skips the second check
            // and becomes -2.
            if (mode == 0) {
              mode = AppOpsApi29.checkOp(manager, opString, myUid, AppOpsApi29.getOpPackageName(context));
            }
          } else {
            if (sdkVersion < 23) {
              return -2;
            }
            // For other packages, or below API 29, noteProxyOp alone decides the mode.
            mode = AppOpsApi23.noteProxyOp(AppOpsApi23.getSystemService(context, AppOpsManager.class), opString, packageName);
          }
        } else {
          if (sdkVersion < 23) {
            return -2;
          }
          mode = AppOpsApi23.noteProxyOp(AppOpsApi23.getSystemService(context, AppOpsManager.class), opString, packageName);
        }
        if (mode != 0) {
          return -2;
        }
      }
      status = 0;
    }
    return status;
  }

  /**
   * A delegate that is not a CardView$a throws ClassCastException.
   */
  public static CardBackground getCardBackground(CardDelegate cardDelegate) {
    return (CardBackground) ((CardView$a) cardDelegate).a;
  }

  /**
   * A call with a different application context recomputes the answer and replaces both cached
   * fields. synchronized keeps the read and the update together across threads.
   */
  public static synchronized boolean isInstantApp2(Context context) {
    Context applicationContext = context.getApplicationContext();
    Context cachedContext = appContext;
    if (cachedContext != null) {
      Boolean cachedInstantApp = instantAppCache;
      if (cachedInstantApp != null && cachedContext == applicationContext) {
        return cachedInstantApp;
      }
    }
    instantAppCache = null;
    // API 26 and later ask PackageManager directly. Older versions count as instant when the
    // instant-apps runtime class can be loaded through the context's class loader.
    if (Build.VERSION.SDK_INT >= 26) {
      instantAppCache = applicationContext.getPackageManager().isInstantApp();
    } else {
      try {
        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        instantAppCache = Boolean.TRUE;
      } catch (ClassNotFoundException e) {
        instantAppCache = Boolean.FALSE;
      }
    }
    appContext = applicationContext;
    return instantAppCache;
  }

  /**
   * Returns true for every method other than GET and HEAD, as compared by NullChecks.areEqual, so
   * POST, PUT and DELETE all count.
   */
  public static final boolean isUnsafeMethod(String method) {
    NullChecks.checkParameterNotNull(method, "method");
    return !NullChecks.areEqual(method, "GET") && !NullChecks.areEqual(method, "HEAD");
  }

  /**
   * Each call builds a fresh scope from the background dispatcher plus a new JobImpl, so stores
   * made under different names do not share a job.
   */
  public static NamedStoreDelegate createNamedScope(String name) {
    StoreDefaults defaults = StoreDefaults.INSTANCE;
    BackgroundDispatcher source = DispatcherHolder.background;
    JobImpl job = new JobImpl(null);
    // getClass throws NullPointerException here if the background dispatcher is unset, before any
    // scope is built.
    source.getClass();
    ContextScope scope = ScopeFactory.create(ExecutionContext.Defaults.plus(source, job));
    NullChecks.checkParameterNotNull(name, "name");
    return new NamedStoreDelegate(name, defaults, scope);
  }

  /**
   * Finds the 'meta' record in the buffer's table directory, then the emoji entry inside that
   * section, and returns a MetadataTable positioned on the entry's root. The work is done on a
   * duplicate, so the caller's buffer position is left alone.
   */
  public static MetadataTable readMetadata(MappedByteBuffer buffer) throws IOException {
    ByteBuffer copy = buffer.duplicate();
    copy.order(ByteOrder.BIG_ENDIAN);
    copy.position(copy.position() + 4);
    int count = copy.getShort() & 65535;
    // A table count above 100 is rejected as unreadable.
    if (count > 100) {
      throw new IOException("Cannot read metadata.");
    }
    copy.position(copy.position() + 6);
    int entryIndex = 0;
    int index = 0;
    long sectionOffset;
    // Each directory record is 16 bytes: the tag, a skipped int, the offset and another skipped
    // int. If no record matches, sectionOffset stays -1.
    while (true) {
      if (index >= count) {
        sectionOffset = -1L;
        break;
      }
      int tag = copy.getInt();
      copy.position(copy.position() + 4);
      // Masking reads the offset as an unsigned 32-bit value.
      sectionOffset = copy.getInt() & 4294967295L;
      copy.position(copy.position() + 4);
      // 'meta' table tag
      if (1835365473 == tag) break;
      index++;
    }
    if (sectionOffset != -1L) {
      // The offset is absolute, so the skip is measured from the current position; 12 header bytes
      // are then passed over to reach the entry count.
      int skip = (int) (sectionOffset - copy.position());
      copy.position(copy.position() + skip);
      copy.position(copy.position() + 12);
      long entryCount = copy.getInt() & 4294967295L;
      // Each entry is three ints: a type, an offset from the section start and an ignored value.
      // Entries of other types are skipped.
      while (entryIndex < entryCount) {
        int type = copy.getInt();
        long entryOffset = copy.getInt() & 4294967295L;
        copy.getInt();
        // 'Emji' or 'emji' entry tag
        if (1164798569 != type && 1701669481 != type) {
          entryIndex++;
          continue;
        }
        // The entry offset is relative to the meta section, so adding sectionOffset gives the
        // absolute position.
        copy.position((int) (entryOffset + sectionOffset));
        MetadataTable result = new MetadataTable();
        // The entry's contents are read little-endian, unlike the big-endian directory.
        copy.order(ByteOrder.LITTLE_ENDIAN);
        // The first int is the distance to the root. The int stored at the root, subtracted from
        // it, gives the vtable start, whose first short is the vtable size. For example, a root at
        // 100 holding 8 puts the vtable at 92.
        int headerOffset = copy.getInt(copy.position());
        int start = copy.position() + headerOffset;
        result.buffer = copy;
        result.position = start;
        int valueOffset = result.vtableStart = start - copy.getInt(start);
        result.vtableSize = result.buffer.getShort(valueOffset);
        return result;
      }
    }
    // Reached when there is no meta record or the meta section has no emoji entry.
    throw new IOException("Cannot read metadata.");
  }

  /**
   * Builds a continuation for block over parentScope and job, then resumes it with Unit through
   * its interceptor. If starting throws, job is resumed with that failure before the same
   * exception propagates.
   */
  public static void runAndReport(BinaryFunction block, CoroutineBase parentScope, CoroutineBase job) {
    try {
      Dispatching.resumeCancellable(
          ViewModelScopes.intercepted(ViewModelScopes.createContinuation(parentScope, job, block)),
          UnitValue.INSTANCE,
          null);
    } catch (Throwable e) {
      job.resumeWith(ResultUtils.createFailure(e));
      throw e;
    }
  }

  /**
   * A null value writes nothing, so the field is left out rather than encoded. The other
   * single-value writers below follow the same header, content and patch steps.
   */
  public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
    if (bundle == null) return;
    int start = beginVariableBlock(parcel, id);
    parcel.writeBundle(bundle);
    writeBlockSize(parcel, start);
  }

  public static void writeBinder(Parcel parcel, int id, IBinder binder) {
    if (binder == null) return;
    int start = beginVariableBlock(parcel, id);
    parcel.writeStrongBinder(binder);
    writeBlockSize(parcel, start);
  }

  public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
    if (parcelable == null) return;
    int start = beginVariableBlock(parcel, id);
    parcelable.writeToParcel(parcel, flags);
    writeBlockSize(parcel, start);
  }

  public static void writeString(Parcel parcel, int id, String s) {
    if (s == null) return;
    int start = beginVariableBlock(parcel, id);
    parcel.writeString(s);
    writeBlockSize(parcel, start);
  }

  /**
   * Writes the element count, then for each element either a 0 for null or a slot followed by the
   * element. That slot is then overwritten with the element's byte length; for example, an element
   * writing 24 bytes leaves 24.
   */
  public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelables, int flags) {
    if (parcelables == null) return;
    int start = beginVariableBlock(parcel, id);
    int length = parcelables.length;
    parcel.writeInt(length);
    for (int i = 0; i < length; i++) {
      Parcelable parcelable = parcelables[i];
      if (parcelable == null) {
        parcel.writeInt(0);
      } else {
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int dataPosition1 = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int dataPosition2 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition2 - dataPosition1);
        parcel.setDataPosition(dataPosition2);
      }
    }
    writeBlockSize(parcel, start);
  }

  /**
   * Sets all 16 size bits of the header, unlike writeSmallHeader. The real size goes in the next
   * int, written as 0 here, and the returned content start must later be passed to writeBlockSize.
   */
  public static int beginVariableBlock(Parcel parcel, int id) {
    parcel.writeInt(id | 0xffff0000);
    parcel.writeInt(0);
    return parcel.dataPosition();
  }

  /**
   * A name present on object must hold an m_2, or the call throws. An absent name is accepted only
   * if it is hasOwnProperty, which evaluates the first argument and tests object for that key,
   * returning q_2.g when found and q_2.h when not.
   */
  public static q_2 invokeObjectFunction(
      l_2 object, s_2 call, Evaluator context, ArrayList list) {
    String name = call.k;
    if (object.l(name)) {
      q_2 function = object.i(name);
      if (!(function instanceof com.google.android.gms.internal.measurement.m_2)) {
        throw new IllegalArgumentException(String.format("%s is not a function", name));
      }
      return ((com.google.android.gms.internal.measurement.m_2) function).a(context, list);
    }
    if (!"hasOwnProperty".equals(name)) {
      throw new IllegalArgumentException(String.format("Object has no function %s", name));
    }
    l4.f("hasOwnProperty", 1, list);
    if (object.l(context.evaluate((q_2) list.get(0)).f())) {
      return q_2.g;
    }
    return q_2.h;
  }

  /**
   * Zero addresses give the shared empty list, one gives a singleton list and more give a new
   * ArrayList.
   */
  @Override
  public List lookup(String hostname) {
    try {
      NullChecks.checkParameterNotNull(hostname, "hostname");
      try {
        InetAddress[] allByName = InetAddress.getAllByName(hostname);
        NullChecks.checkExpressionNotNull(allByName, "getAllByName(hostname)");
        int length = allByName.length;
        return length != 0
            ? (length != 1
                ? new ArrayList<>(new ArrayCollection(allByName, false))
                : ResultUtils.singletonList(allByName[0]))
            : EmptyLists.EMPTY;
      } catch (NullPointerException e) {
        // A NullPointerException from the platform resolver becomes an UnknownHostException with
        // it as the cause. sneakyThrow then rethrows it without a throws clause.
        Throwable unknownHost = new UnknownHostException("Broken system behaviour for dns lookup of ".concat(hostname));
        unknownHost.initCause(e);
        throw unknownHost;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void onResponse(HttpRequest request, HttpResponse response) {
    // Only checks that response is non-null; nothing else is done with the response.
    NullChecks.checkParameterNotNull(response, "response");
  }

  @Override
  public TaskResult convert(Object o) {
    Void value = (Void) o;
    return TaskUtils.forResult(Boolean.TRUE);
  }

  @Override
  public Object createMap() {
    // Keys of the returned TreeMap iterate in sorted order, so they must be mutually comparable.
    return new TreeMap<>();
  }

  public void onLayoutChange(float x, float y, EdgePath listener) {
    throw null;
  }

  public void setVisibleFlag(boolean visible) {}

  public void setEnabledFlag(boolean enabled) {}

  public void setLayoutBounds(View view, int left, int top, int right, int bottom) {
    // setFrame is a hidden View method looked up once. If the lookup fails, the flag still gets
    // set and later calls do nothing.
    if (!setFrameMethodLoaded) {
      try {
        Method method =
            View.class.getDeclaredMethod("setFrame", int.class, int.class, int.class, int.class);
        setFrameMethod = method;
        method.setAccessible(true);
      } catch (NoSuchMethodException e) {
        Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", e);
      }
      setFrameMethodLoaded = true;
    }
    Method method = setFrameMethod;
    if (method != null) {
      try {
        // An IllegalAccessException is ignored, while an exception thrown inside setFrame is
        // rethrown wrapped in a RuntimeException.
        method.invoke(view, new Object[] {left, top, right, bottom});
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getCause());
      }
    }
  }

  public void setCardElevation(CardDelegate cardDelegate, float elevation) {
    CardBackground background = getCardBackground(cardDelegate);
    CardView$a wrapper = (CardView$a) cardDelegate;
    boolean useCompatPadding = wrapper.this$0.getUseCompatPadding();
    CardView view = wrapper.this$0;
    boolean preventCornerOverlap = view.getPreventCornerOverlap();
    // The background is updated and redrawn only when the elevation or either padding flag
    // changed, which avoids needless invalidation.
    if (elevation != background.elevation
        || background.useCompatPadding != useCompatPadding
        || background.preventCornerOverlap != preventCornerOverlap) {
      background.elevation = elevation;
      background.useCompatPadding = useCompatPadding;
      background.preventCornerOverlap = preventCornerOverlap;
      background.updateBounds(null);
      background.invalidateSelf();
    }
    // Without compat padding, wrapper.a gets four zeros. With it, wrapper.a gets the ceiling of
    // the shadow padding computed from elevation and radius, horizontal for left and right and
    // vertical for top and bottom; a computed 3.2 becomes 4.
    if (!view.getUseCompatPadding()) {
      wrapper.a(0, 0, 0, 0);
    } else {
      float shadowSize = getCardBackground(cardDelegate).elevation;
      float cornerRadius = getCardBackground(cardDelegate).radius;
      int horizontal =
          (int) Math.ceil(CardShadowMath.horizontalPadding(shadowSize, cornerRadius, view.getPreventCornerOverlap()));
      int vertical =
          (int) Math.ceil(CardShadowMath.verticalPadding(shadowSize, cornerRadius, view.getPreventCornerOverlap()));
      wrapper.a(horizontal, vertical, horizontal, vertical);
    }
  }

  public void setViewFlags(View view, int flags) {
    // mViewFlags is fetched reflectively once, using the same tried-once pattern as setFrame.
    if (!viewFlagsLoaded) {
      try {
        Field field = View.class.getDeclaredField("mViewFlags");
        viewFlagsField = field;
        field.setAccessible(true);
      } catch (NoSuchFieldException e) {
        Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
      }
      viewFlagsLoaded = true;
    }
    Field field = viewFlagsField;
    if (field != null) {
      try {
        // -13 is ~12, so bits 2 and 3 are cleared before flags is ORed in; viewFlags 0x0D with
        // flags 8 becomes 0x09.
        int viewFlags = field.getInt(view);
        // Replaces the visibility bits of the view flags.
        viewFlagsField.setInt(view, flags | viewFlags & -13);
      } catch (IllegalAccessException e) {
      }
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
