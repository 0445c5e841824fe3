package ts.tester.coverage;

import java.util.Enumeration;

/**
 * カバレッジ計測の結果を表すクラスです。<br>
 * どのコードに対してテストが行われたかなどの情報をキーとして，その実行結果としての
 * 計測の情報を保持します。
 * @param <K> 各結果に対しての識別キーの型を指定します。
 */
public abstract class Result<K> {

    /**
     * <code>resultKey</code>でキーとなる新しい結果を追加します。<br>
     * <br>
     * @param resultKey 新しく追加する結果を一意に特定するキーを与えます。
     */
    public abstract void addResult(K resultKey);

    /**
     * すべての計測対象数を返します。<br>
     * 例えば，LineCoverageにおいては，クラスに対する全行数を表します。
     * <br>
     * @ret 0以上の整数
     */
    public abstract int countAllResults();

    /**
     * 計測対象のうちテストされた回数を返します。<br>
     * 例えば，LineCoverageにおいては，すべての行数のうち実際に実行された行数を表します。<br>
     * <br>
     * @ret 0以上の整数
     */
    public abstract int countPassedResults();

    /**
     * テストがされた割合を求めます。<br>
     * 単純に，countAllResultsに対するcountPassedResultsの割合です。<br>
     * <br>
     * @ret 0.0から1.0までの値
     */
    public float passedRatio() {
        // An empty result gives 0.0 instead of dividing by zero. For example, 3 passed of 4 gives
        // 0.75.
        int l = countAllResults();
        return l > 0 ? ((float) countPassedResults()) / l : 0.0F;
    }

    /**
     * <code>resultKey</code>により指定される結果のテストがパスした回数をインクリメントします。
     * @param resultKey
     */
    public abstract void incrementPassCountOfResult(K resultKey);

    /**
     * <code>resultKey</code>のキーが含まれているかを調べます。
     * @param resultKey
     * @ret <code>resultKey</code>の要素が含まれている場合は true， 含まれていない場合は false
     */
    public abstract boolean containsKeyOfResult(K resultKey);

    /**
     * <code>resultKey</code>により指定される結果のテストがパスした回数を返します。
     * パスした結果がない場合 0 を返します。
     * 結果がない場合も0を返します。
     * @param resultKey
     * @ret 0以上の整数値
     */
    public abstract int getPassCountOfResult(K resultKey);

    /**
     * すべての結果のキーを列挙します。<br>
     * <br>
     * @ret Enumeration<K>
     */
    public abstract Enumeration<K> enumAllResultKeys();

    /**
     * テストがパスした結果のキーを列挙します。<br>
     * <br>
     * @ret Enumeration<K>
     */
    public abstract Enumeration<K> enumPassedResultKeys();

    /**
     * テストがパスしなかった結果のキーを列挙します。<br>
     * <br>
     * @ret Enumeration<K>
     */
    public abstract Enumeration<K> enumNotPassedResultKeys();
}
