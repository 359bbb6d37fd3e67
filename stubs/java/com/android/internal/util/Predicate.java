/* Stands for the Android framework's hidden com.android.internal.util.Predicate, which Fresco 1.3.0's image pipeline names and android-all 15 no longer has. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
