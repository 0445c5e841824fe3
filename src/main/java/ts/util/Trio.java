/*
 * Holds three mutable values that set assigns together. equals compares all three values, and
 * hashCode combines the same three, so trios that are equal also hash alike.
 */
package ts.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * 3つの値の組です。
 * 3つの値がすべて等しい組は等価です。
 * @param <A> 1番目の値の型
 * @param <B> 2番目の値の型
 * @param <C> 3番目の値の型
 */
public class Trio<A, B, C> implements Serializable {
    static final long serialVersionUID = 4254195733297420561L;

    private A first_;
    private B second_;
    private C third_;

    /**
     * 3つの値を設定します。
     * @param first 1番目の値
     * @param second 2番目の値
     * @param third 3番目の値
     */
    public void set(A first, B second, C third) {
        first_ = first;
        second_ = second;
        third_ = third;
    }

    public A getFirst() {
        return first_;
    }

    public B getSecond() {
        return second_;
    }

    public C getThird() {
        return third_;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so null is never equal to a trio. Because type arguments
        // are erased, two trios declared with different type parameters are still equal when their
        // values are equal.
        if (!(obj instanceof Trio)) {
            return false;
        }
        Trio<?, ?, ?> trio = (Trio<?, ?, ?>) obj;
        return Objects.equals(first_, trio.first_)
            && Objects.equals(second_, trio.second_)
            && Objects.equals(third_, trio.third_);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null components, which matches the null handling of Objects.equals
        // in equals.
        return Objects.hash(first_, second_, third_);
    }
}
