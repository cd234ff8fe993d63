/*
 * Singleton comparator that sorts Comparable values in descending order and returns NaturalOrder
 * from reversed.
 */
package ordering;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Comparator implementation for Comparable types that defines ordering through the reverse natural ordering.
 */
@SuppressWarnings({"unchecked", "UNCHECKED_CAST"})
public final class ReverseNaturalOrder implements Comparator {
    public static final ReverseNaturalOrder INSTANCE = new ReverseNaturalOrder();

    @Override
    public final int compare(Object first, Object second) {
        Comparable a = (Comparable) first;
        Comparable b = (Comparable) second;
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // Swapping the operands instead of negating the result cannot overflow on
        // Integer.MIN_VALUE. E.g. compare(1, 2) returns 2.compareTo(1), which is positive, so 2
        // sorts first.
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) NaturalOrder.INSTANCE;
    }
}
