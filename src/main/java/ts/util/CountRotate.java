package ts.util;

/**
 * 1からLong.MAX_VALUEまでを数え、その次は1に戻るカウンタです。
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
        value_ = (value_ == Long.MAX_VALUE) ? 1L : value_ + 1L;
        return value_;
    }
}
