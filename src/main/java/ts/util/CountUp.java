package ts.util;

/**
 * 開始値から一定の増分で数え上げるカウンタです。
 */
public class CountUp {
    private long value_;
    private long step_;

    /**
     * 0から1ずつ数えるカウンタを作成します。
     */
    public CountUp() {
        this(0L, 1L);
    }

    /**
     * @param start 開始値
     * @param step 増分
     */
    public CountUp(long start, long step) {
        value_ = start;
        step_ = step;
    }

    /**
     * 増分だけ数え上げます。
     * @return 数え上げた後の値
     */
    public long increment() {
        value_ += step_;
        return value_;
    }

    /**
     * @return 現在の値
     */
    public long currentValue() {
        return value_;
    }
}
