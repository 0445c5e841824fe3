/*
 * Hands out numbers 1, 2, 3 and so on from a long. synchronizedCountRotate returns a subclass
 * whose increment holds the instance lock, so concurrent callers never receive the same number.
 */
package ts.util;

/**
 * 1から順に番号を振るカウンタです。
 */
public class CountRotate {
    private long value_ = 0L;

    protected CountRotate() { }

    /**
     * 複数のスレッドから使えるカウンタを作成します。
     * @return カウンタ
     */
    public static CountRotate synchronizedCountRotate() {
        return new CountRotate() {
            public synchronized long increment() {
                return super.increment();
            }
        };
    }

    /**
     * 次の番号に進めます。
     * @return 進めた後の番号
     */
    public long increment() {
        return ++value_;
    }
}
