/*
 * Counts how often each registered key is passed. It keeps a TreeMap from each key to its counter,
 * plus a running total of keys passed at least once. Keys must first be added with addResult,
 * because incrementPassCountOfResult ignores unknown keys. The running total lets
 * countPassedResults answer without a scan. Result.passedRatio divides that total by the number of
 * keys, so 3 passed keys out of 4 give 0.75.
 */
package ts.tester.coverage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * この結果から得られる情報は次の通りです。<br>
 * <ul>
 * <li>指定された結果のキーに対して，パスした回数(<code>getPassCountOfResult()</code>)</li>
 * <li>すべての結果(<code>countAllResults()</code>)，そのうちパスした数(<code>countPassedResults()</code>)，パスした割合(<code>passedRatio()</code>)</li>
 * <li>すべての結果のキー(<code>enumAllResultKeys()</code>)，そのうちパスした結果のキー(<code>enumPassedResultKeys()</code>)，パスしなかった結果のキー(<code>enumNotPassedResultKeys()</code>)</li>
 * </ul>
 * <p>
 * <H3>どのようにして得られるのか</H3>
 * <br>
 * 公開メソッド<code>addResult()</code>によりすべての結果が追加され，<code>incrementPassCountOfResult()</code>により実際にテストがパスしたことが設定されます。
 * どの値も0で初期化されています。
 * @param <K> 各結果に対しての識別キーの型を指定します。
 */
public class PassResult<K> extends Result<K> {
    /** <K>をキーとして，カウント値(整数値)の値をもつMapです。インデックスはすべての結果のキーとなります。 */
    private Map<K, PassCounter> passMap_ = new TreeMap<K, PassCounter>();

    /** 実際にテストがパスしたキーに対する数を保持します。 */
    private int passedResultCount_ = 0;

    /**
     * 新しいキーの結果を追加します。
     * @param resultKey 新しく追加する結果を一意に特定するキーを与えます。
     * @require resultKey != null
     */
    public void addResult(K resultKey) {
        assert resultKey != null : "@param:resultKey is null.";
        PassCounter c = passMap_.get(resultKey);
        // A duplicate key keeps its existing counter, so adding a key again never resets its
        // count.
        if (c != null) return;
        // The TreeMap orders keys by natural ordering, so K must be mutually comparable or put
        // throws ClassCastException.
        passMap_.put(resultKey, new PassCounter());
    }

    /**
     * すべての結果の数を返します。<br>
     * <br>
     * @ret 0以上の整数値
     */
    public int countAllResults() {
        return passMap_.size();
    }

    /**
     * 実際にテストがパスした結果の数を返します。<br>
     * <br>
     * @ret 0以上の整数値
     */
    public int countPassedResults() {
        return passedResultCount_;
    }

    /**
     * resultKeyで指定される結果がテストを通過したことを記録します。<br>
     * @param resultKey テストがパスした結果のキー。プログラムの場所やその他の方法で特定します。
     * @require resultKey != null
     */
    public void incrementPassCountOfResult(K resultKey) {
        assert resultKey != null : "@param:resultKey is null.";
        PassCounter c = passMap_.get(resultKey);
        if (c == null) {
            return;
        }
        if (c.countPassed() == 0) passedResultCount_++;
        c.incrementPassCount();
    }

    public boolean containsKeyOfResult(K resultKey) {
        assert resultKey != null : "@param:resultKey is null.";
        return passMap_.containsKey(resultKey);
    }

    /**
     * resultKeyにより指定される結果のテストがパスした回数を返します。
     * パスした結果がない場合 0 を返します。
     * 結果がない場合も0を返します。
     * @param resultKey
     * @require resultKey != null
     * @return 0以上の整数値
     */
    public int getPassCountOfResult(K resultKey) {
        assert resultKey != null : "@param:resultKey is null.";
        PassCounter c = passMap_.get(resultKey);
        if (c == null) return 0;
        return c.countPassed();
    }

    /**
     * すべての結果のキーを列挙します。<br>
     * <br>
     * @ret Enumeration<K>
     */
    public Enumeration<K> enumAllResultKeys() {
        // Enumerates the live key set in ascending key order.
        return Collections.enumeration(passMap_.keySet());
    }

    /**
     * テストがパスした結果のキーを列挙します。<br>
     * <br>
     * @ret Enumeration<K>
     */
    public Enumeration<K> enumPassedResultKeys() {
        // Builds a snapshot, in ascending order, of the keys whose count is above zero;
        // enumNotPassedResultKeys below builds the complement.
        List<K> keys = new ArrayList<K>(passMap_.size());
        Iterator<Map.Entry<K, PassCounter>> it = passMap_.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, PassCounter> entry = it.next();
            PassCounter c = entry.getValue();
            if (c.countPassed() > 0) keys.add(entry.getKey());
        }
        return Collections.enumeration(keys);
    }

    /**
     * テストがパスしなかった結果のキーを列挙します。<br>
     * <br>
     * @ret Enumeration<K>
     */
    public Enumeration<K> enumNotPassedResultKeys() {
        List<K> keys = new ArrayList<K>(passMap_.size());
        Iterator<Map.Entry<K, PassCounter>> it = passMap_.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, PassCounter> entry = it.next();
            PassCounter c = entry.getValue();
            if (c.countPassed() <= 0) keys.add(entry.getKey());
        }
        return Collections.enumeration(keys);
    }

    /**
     * 結果ごとにパスした回数を保持するインナークラスです。<br>
     */
    private class PassCounter {
        private int passCount_ = 0;

        int countPassed() {
            return passCount_;
        }

        void incrementPassCount() {
            passCount_++;
        }
    }
}
