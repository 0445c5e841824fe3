/*
 * Keeps an int total starting at zero. increment adds one, and add adds a non-negative n or throws
 * IllegalArgumentException for a negative n.
 */
package example;

/**
 * The class that the example tests.
 */
public class Counter {
    private int value_ = 0;

    public int increment() {
        return ++value_;
    }

    public int add(int n) {
        if (n < 0) {
            throw new IllegalArgumentException("negative: " + n);
        }
        value_ += n;
        return value_;
    }
}
