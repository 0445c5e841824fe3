package ts.tester.coverage;

import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

/**
 * カバレッジ測定の通知を受け取るプリンタです。
 * {@link Coverage}がイベントごとに呼び出します。
 *
 * @see Coverage#setPrinter
 */
public interface CoveragePrinter {

    /**
     * 何も処理しないプリンタです。Coverageの既定のプリンタです。
     */
    public static final CoveragePrinter NULL = new CoveragePrinter() {
        public void prepareCoverage(Coverage coverage) { }
        public void postCoverage(Coverage coverage) { }
        public void entryClass(ReferenceType refType) { }
        public void entryLine(Location location) { }
        public void entryMethod(Method method) { }
        public void exitMethod(Method method) { }
        public void passLine(Location location) { }
    };

    /**
     * カバレッジ測定の開始前に呼び出されます。
     * @param coverage 測定するカバレッジ
     */
    public void prepareCoverage(Coverage coverage);

    /**
     * カバレッジ測定の終了後に呼び出されます。
     * @param coverage 測定したカバレッジ
     */
    public void postCoverage(Coverage coverage);

    /**
     * 対象のクラスがロードされた時に呼び出されます。
     * @param refType クラスの型
     */
    public void entryClass(ReferenceType refType);

    /**
     * 対象のクラスの実行行ごとに呼び出されます。
     * @param location 実行行の位置
     */
    public void entryLine(Location location);

    /**
     * メソッドを呼び出した時に呼び出されます。
     * @param method メソッド
     */
    public void entryMethod(Method method);

    /**
     * メソッドから戻った時に呼び出されます。
     * @param method メソッド
     */
    public void exitMethod(Method method);

    /**
     * 実行行を通過した時に呼び出されます。
     * @param location 通過した位置
     */
    public void passLine(Location location);
}
