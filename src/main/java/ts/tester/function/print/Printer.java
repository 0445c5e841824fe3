package ts.tester.function.print;

import ts.tester.function.CaseResult;
import ts.tester.function.CheckResult;

/**
 * <p>結果を処理するPrinterです。</p>
 */
public interface Printer {
    /**
     * <p>
     * テスト停止の指示をします。
     * この指示が出ているときは、処理をなるべく中断するようにしなければなりません。
     * </p>
     */
    public void setStopped(boolean isStop);

    /**
     * <p>
     * テスト停止の指示が出ているかどうかを返します。
     * </p>
     * @return 停止の指示が出ているときはtrueです。
     */
    public boolean isStopped();
    
    /**
     * <p>テスト結果を保持するオブジェクトを生成します。</p>
     * <p>
     * テスト全体はtestStartedからtestEndedの間で処理されます。
     * </p>
     * @param name テスト対象の名前です。
     * @param root 処理を開始するルートのテストオブジェクトです。
     * @return ロガー・プリンターにより表されるテスト処理オブジェクトです。
     */
    public CaseResult createCaseResult(String name, CaseResult root);

    /**
     * <p>テストの実行を開始します。</p>
     * @param root ルートのテストオブジェクトです。
     */
    public void testStarted(CaseResult root);

    /**
     * <p>テストの実行を終了します。</p>
     * <p>rootからCheckResultの情報を抽出します。</p>
     * @param root ルートのテストオブジェクトです。
     */
    public void testEnded(CaseResult root);


    /**
     * <p>テストケースの実行を開始します。</p>
     * @param current 実行中のテストケースの結果保持オブジェクトです。
     */
    public void caseStarted(CaseResult current);

    /**
     * <p>テストケースの実行を終了します。</p>
     * @param current 実行中のテストケースの結果保持オブジェクトです。
     */
    public void caseEnded(CaseResult current);

    /**
     * <p>
     * checkXxxxが呼び出された場合の処理を行います。
     * </p>
     * @param check チェックの結果です。
     * @param current テストケースのインスタンスを保持するオブジェクトです。
     */
    public void checkOccured(CheckResult check, CaseResult current);

    /**
     * <p>
     * log系が呼び出された場合に実行されます。
     * </p>
     * @param message 引数のメッセージです。
     * @param current カレント状態のCaseResultです。
     */
    public void messageNoted(String message, CaseResult current);

    /**
     * <p>テストの実行が中断されたときに呼び出されます。</p>
     * @param root ルートのテストオブジェクトです。
     */
    public void testStopped(CaseResult root);
}
