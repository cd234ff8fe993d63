/*
 * Singleton comparator that orders Comparable values by their own compareTo and returns the
 * ReverseNaturalOrder singleton from reversed.
 */
package ordering;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Comparator implementation for Comparable types that defines ordering through that natural ordering.
 */
@SuppressWarnings({"unchecked", "UNCHECKED_CAST"})
public final class NaturalOrder implements Comparator {
    public static final NaturalOrder INSTANCE = new NaturalOrder();

    @Override
    public final int compare(Object first, Object second) {
        Comparable a = (Comparable) first;
        Comparable b = (Comparable) second;
        // The casts run first: a non-Comparable argument fails with ClassCastException, while null
        // passes the cast and is rejected here.
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) ReverseNaturalOrder.INSTANCE;
    }
}
