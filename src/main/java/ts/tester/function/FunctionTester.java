/*
 * Records the results of a function test as a tree of CaseResult nodes and reports each step to a
 * Printer. The lifecycle hooks drive the tree. initTesting makes the root case, initInvocation
 * opens a child case for each test method, endInvocation closes it and moves back to the parent,
 * and endTesting reports the finished root. The assertion helpers (OK, NG, NULL, TRUE, EQUAL,
 * MATCH and others) build a CheckResult, and entryCheck attaches it to a case and notifies the
 * printer. The printer's stopped flag is polled around every notification, and once it is set a
 * TestStoppedException ends the run, which stopTesting reports and rethrows. Testers joined with
 * addPart write into this tester's printer and case tree instead of starting their own.
 */
package ts.tester.function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ts.tester.Tester;
import ts.tester.function.print.ConsolePrinter;
import ts.tester.function.print.Printer;

/**
 * Functionテストを行うためのクラス.
 * 
 */
public class FunctionTester extends Tester {

    /**
     * 指定されたPrinter.
     */
    private static Printer printerSpecified_ = new ConsolePrinter();

    /**
     * Printer.
     */
    private Printer printerUsing_;

    /**
     * 試験結果のルートCaseResult.
     */
    private CaseResult rootCaseResult_;

    /**
     * 試験結果のうち現在処理中のCaseResult.
     */
    private CaseResult inprocessingCaseResult_;

    /**
     * 他のテスタの一部として実行されることを表すフラグ.
     */
    private boolean isPart_ = false;

    /**
     * コンストラクタ.
     */
    public FunctionTester() {
        // A fresh tester has no real case tree yet, so both pointers start at the CaseResult.NULL
        // sentinel. They change when initTesting builds a root, or when addPart hands over another
        // tester's nodes.
        this.rootCaseResult_ = CaseResult.NULL;
        this.inprocessingCaseResult_ = this.rootCaseResult_;
        // The printer is captured from the static setting at construction. For a standalone tester
        // initTesting replaces it again, so a setPrinter call made between construction and the
        // run still takes effect.
        this.printerUsing_ = printerSpecified_;
    }

    /**
     * 指定されたprinterを取得するメソッド.<br>
     * printerが未指定の場合はデフォルトのprinterを返す。
     * 
     * @return printer
     */
    protected static Printer getSpecifiedOrDefaultPrinter() {
        // printerSpecified_ starts as a ConsolePrinter and setPrinter asserts non-null, so this
        // branch is reached only if null was stored while assertions were off. A new
        // ConsolePrinter is then made on every call, and its stop flag is not touched.
        if (FunctionTester.printerSpecified_ == null) {
            return new ConsolePrinter();
        }

        // 停止フラグを解除してから返す
        Printer printer = FunctionTester.printerSpecified_;
        // The same Printer object is reused across runs. A stop requested in an earlier run would
        // otherwise still be set and make the first checkStopped of this run throw at once.
        printer.setStopped(false);
        return printer;
    }

    /**
     * Printerを指定する。
     * @param printer 設定するprinter
     */
    public static void setPrinter(Printer printer) {
        // The printer is held in a static field, so it applies to every tester that later runs
        // initTesting, not just to one instance.
        assert printer != null : "@param:printer is null.";
        FunctionTester.printerSpecified_ = printer;
    }

    /**
     * 現在指定されているprinterを取得する。
     * @return printer
     */
    public Printer printer() {
        // Returns the printer fixed for this instance by the constructor, initTesting or addPart.
        // It can differ from the current static setting if setPrinter was called afterwards.
        return printerUsing_;
    }

    /**
     * このクラスの一部として子テスタの試験を実行できるようにする。
     * 
     * @param tester 追加するテスタ
     */
    public void addPart(FunctionTester tester) {
        // A null tester is ignored without error and is not registered.
        if (tester == null) {
            return;
        }
        // isPart_ makes the child skip its own initTesting and endTesting, so it never creates a
        // second root and never sends testEnded.
        tester.isPart_ = true;
        // The child receives the references held at this moment. If initTesting later replaces
        // this tester's printer or root, the child keeps the earlier objects, so the order of
        // addPart and initTesting matters.
        tester.printerUsing_ = printerUsing_;
        // Pointing the child at this tester's current case makes the cases the child opens for its
        // test methods hang under that case in the shared tree.
        tester.inprocessingCaseResult_ = inprocessingCaseResult_;
        tester.rootCaseResult_ = rootCaseResult_;

        // Registration with the base Tester comes last, after the child's printer and case
        // pointers have been set.
        super.addTester(tester);
    }

    /**
     * テストが停止した場合、テストの残りの実行を中断するようにする。
     * @throws TestStoppedException テストが停止した場合
     */
    private void checkStopped() throws TestStoppedException {
        // Polled before and after each printer notification. A printer that sets its stopped flag
        // inside a callback therefore halts the test at the next step instead of at the end of the
        // method.
        if (this.printer().isStopped()) {
            // The exception carries the name of the case in progress. stopTesting recognises this
            // type and only then sends testStopped.
            throw new TestStoppedException(this.inprocessingCaseResult_.getName());
        }
    }

    /**
     * ルートのCaseResultを作成し、テスト開始を通知する。
     * 
     * @return 作成したCaseResult、作成できない場合はCaseResult.NULL
     */
    private CaseResult createRootCaseResult() {
        // The root case is named after the runtime class, so the name of the concrete subclass
        // appears. It is created with CaseResult.NULL as its parent.
        CaseResult cr = printer().createCaseResult(this.getClass().getName(), CaseResult.NULL);
        // A printer that returns null gets the NULL sentinel back instead, so later calls always
        // have a non-null case to work on, and testStarted is not sent.
        if (cr == null) {
            return CaseResult.NULL;
        }
        // testStarted is sent before the stop check, so the printer sees the start even if it asks
        // to stop right away.
        printer().testStarted(cr);
        checkStopped();
        return cr;
    }

    /**
     * 子のCaseResultを作成し、ケース開始を通知する。
     * 
     * @param name ケース名
     * @param parent 親のCaseResult
     * @return 作成したCaseResult、作成できない場合はCaseResult.NULL
     */
    private CaseResult createChildCaseResult(String name, CaseResult parent) {
        assert name != null : "@param:name is null.";
        assert parent != null : "@param:parent is null.";
        // Same steps as createRootCaseResult, with caseStarted as the notification. addChildResult
        // on the parent is done later, in endInvocation or at the end of an array, collection or
        // map comparison.
        CaseResult cr = printer().createCaseResult(name, parent);
        if (cr == null) {
            return CaseResult.NULL;
        }
        printer().caseStarted(cr);
        checkStopped();
        return cr;
    }

    @Override
    protected final void initTesting() {
        // A part runs inside its parent's test, so it keeps the printer and cases handed over by
        // addPart.
        if (this.isPart_) {
            return;
        }
        // The printer is read from the static setting again, so a setPrinter call made after
        // construction applies, and its stopped flag is cleared before the run starts.
        this.printerUsing_ = getSpecifiedOrDefaultPrinter();
        this.inprocessingCaseResult_ = createRootCaseResult();
        // Root and current case are the same node until the first initInvocation descends into a
        // method case.
        this.rootCaseResult_ = this.inprocessingCaseResult_;
    }

    @Override
    protected final void initInvocation(String methodName) {
        // Checked first so that no new case is created or announced once a stop has been
        // requested.
        checkStopped();
        // The current case becomes a child named after the method. endInvocation steps back
        // through getParentCaseResult, so every initInvocation must be matched by one
        // endInvocation.
        this.inprocessingCaseResult_ = createChildCaseResult(methodName, this.inprocessingCaseResult_);
    }

    @Override
    protected void endInvocation(String methodName) {
        checkStopped();
        CaseResult cr = this.inprocessingCaseResult_;
        // The parent is read first because the current pointer is moved back to it once the case
        // is closed.
        CaseResult parent = cr.getParentCaseResult();

        /* empty check */
        boolean empty = true;
        // A case counts as empty when its count is zero for every ResultType. For example, a
        // method that makes no assertion gets exactly one Empty check here; a method with one OK
        // check stops the scan at the first non-zero count.
        for (ResultType rt : ResultType.values()) {
            if (cr.count(rt) > 0) {
                empty = false;
                break;
            }
        }
        if (empty) {
            // cr is passed explicitly, though it is still the current case at this point.
            entryCheck(CheckResult.Empty(), cr);
        }
        // The case is attached to its parent only now, after all its checks, so the parent
        // receives the finished node.
        parent.addChildResult(cr);
        printer().caseEnded(cr);
        // Stepping back up restores the state that initInvocation found, ready for the next
        // method.
        this.inprocessingCaseResult_ = parent;
        // This check runs after the pointer is restored, so a stop raised here leaves the tester
        // positioned at the parent case.
        checkStopped();
    }

    @Override
    protected void endTesting() {
        // A part leaves the end of the run to the tester that owns the root.
        if (this.isPart_) {
            return;
        }

        checkStopped();
        // With every initInvocation matched by endInvocation, the current case is the root again
        // here, so this attaches the root to the parent it reports.
        CaseResult cr = this.inprocessingCaseResult_;
        cr.getParentCaseResult().addChildResult(cr);
        // testEnded always receives the root, whatever case is current.
        printer().testEnded(rootCaseResult_);
        // The pointer is reset to the root so the tester ends the run at the top of its tree.
        this.inprocessingCaseResult_ = rootCaseResult_;
    }

    @Override
    protected void stopTesting(Exception e) throws Exception {
        assert e != null : "@param:e is null.";
        // The running case is saved before the reset below, so testStopped can name where the run
        // stopped.
        CaseResult currentCaseResult = this.inprocessingCaseResult_;
        // The stopped flag is cleared so the shared printer does not abort its next run, and so no
        // further TestStoppedException comes from checkStopped.
        printer().setStopped(false);
        // Any open invocation cases are abandoned; the pointer goes straight back to the root
        // without closing them.
        this.inprocessingCaseResult_ = rootCaseResult_;
        // Only stops raised through checkStopped are reported as testStopped. Any other exception
        // is rethrown with no printer call.
        if (e instanceof TestStoppedException) {
            printer().testStopped(currentCaseResult);
        }
        // The exception is always rethrown, so the caller sees the original exception after the
        // state has been reset.
        throw e;
    }

    /**
     * インスタンス変数CaseResultを使用して、チェック結果を登録する。
     *
     * @param check チェック結果
     */
    private void entryCheck(CheckResult check) {
        // Used by the single-check helpers, whose results go to the case of the running test
        // method.
        entryCheck(check, this.inprocessingCaseResult_);
    }

    /**
     * CheckResultをCaseResultに登録する。
     *
     * @param check チェック結果
     * @param parent チェックを登録するCaseResult
     */
    private void entryCheck(CheckResult check, CaseResult parent) {
        assert check != null : "@param:check is null.";
        assert parent != null : "@param:parent is null.";
        // Checking before recording means a pending stop keeps this result out of the tree and
        // away from the printer.
        checkStopped();

        // 現在の試験実行位置
        check.obtainFilePosition(this.getClass(), this.inprocessingCaseResult_.getName());

        // The position obtained above uses the current case's name, not parent's. Array,
        // collection and map sub-cases never become current, so their checks are located by the
        // enclosing test method's case.
        parent.addChildResult(check);
        // The check is stored before the printer hears of it, so the tree already holds it while
        // checkOccured runs.
        printer().checkOccured(check, parent);

        checkStopped();
    }

    /**
     * 試験実行中に補助的なメッセージを出力する。
     * 
     * @param msg メッセージ
     */
    protected void MSG(String msg) {
        // Messages go to the current case and then to the printer, framed by the same stop checks
        // as a recorded result.
        checkStopped();
        // The message is added as given; no null check is made here.
        this.inprocessingCaseResult_.addMessage(msg);
        printer().messageNoted(msg, this.inprocessingCaseResult_);
        checkStopped();
    }

    /**
     * テストが成功したことを表す。
     */
    protected void OK() {
        // Records an unconditional pass in the current case.
        entryCheck(CheckResult.OK());
    }

    /**
     * テストが成功したことを表す。
     * 
     * @param msg メッセージ
     */
    protected void OK(String msg) {
        // The message is attached to a passing check. The conditional helpers further down attach
        // msg only when their check fails.
        CheckResult check = CheckResult.OK();
        check.setMessage(msg);
        entryCheck(check);
    }

    /**
     * テストが成功したことを表す。
     * 
     * @param e Throwable
     */
    protected void OK(Throwable e) {
        // The exception becomes text of the form ClassName: message. For example, an
        // IllegalStateException with message x gives java.lang.IllegalStateException: x. A null
        // message is concatenated as the text null.
        assert e != null : "@param:exc is null";

        CheckResult check = CheckResult.OK();
        check.setMessage(e.getClass().getName() + ": " + e.getMessage());
        entryCheck(check);
    }

    /**
     * テストが失敗したことを表す。
     */
    protected void NG() {
        // Records an unconditional failure in the current case, with no values or message.
        entryCheck(CheckResult.NG());
    }

    /**
     * テストが失敗したことを表す。
     * 
     * @param msg メッセージ
     */
    protected void NG(String msg) {
        // A failure with a free-form message, for cases no comparison helper covers.
        CheckResult check = CheckResult.NG();
        check.setMessage(msg);
        entryCheck(check);
    }

    /**
     * テストが失敗したことを表す。
     * 
     * @param e Throwable
     */
    protected void NG(Throwable e) {
        assert e != null : "@param:exc is null";

        // Same text format as OK(Throwable): the class name, a colon and the exception's message.
        CheckResult check = CheckResult.NG();
        check.setMessage(e.getClass().getName() + ": " + e.getMessage());
        entryCheck(check);
    }

    /**
     * テスト対象のバグと思われる現象発生を表す。
     */
    protected void KNOWNBUG() {
        // Records a KnownBug result, a category that these helpers keep separate from NG.
        entryCheck(CheckResult.KnownBug());
    }

    /**
     * テスト対象のバグと思われる現象発生を表す。
     * 
     * @param msg メッセージ
     */
    protected void KNOWNBUG(String msg) {
        // The message is always attached here, since the result is a KnownBug whatever happens.
        CheckResult check = CheckResult.KnownBug();
        check.setMessage(msg);
        entryCheck(check);
    }

    /**
     * テスト対象のバグと思われる現象発生を表す。
     * 
     * @param e Throwable
     */
    protected void KNOWNBUG(Throwable e) {
        assert e != null : "@param:exc is null";

        // The exception text is built as in OK(Throwable) and NG(Throwable).
        CheckResult check = CheckResult.KnownBug();
        check.setMessage(e.getClass().getName() + ": " + e.getMessage());
        entryCheck(check);
    }

    /**
     * テストで実装されなかったことを表す。
     */
    protected void INCOMPLETE() {
        // Records an Incomplete result, with no message or value.
        entryCheck(CheckResult.Incomplete());
    }

    /**
     * オブジェクトがnullであることを保証する。
     * 
     * @param value オブジェクト
     */
    protected void NULL(Object value) {
        // Any non-null value gives NG. The value itself is stored as the result so the printer can
        // show what was found.
        CheckResult check = (value == null) ? CheckResult.OK() : CheckResult.NG();
        check.setResultValue(value);
        entryCheck(check);
    }

    /**
     * オブジェクトがnullであることを保証する。
     * 
     * @param value オブジェクト
     * @param msg メッセージ
     */
    protected void NULL(Object value, String msg) {
        // With a message, failure is reported as KnownBug instead of NG, and msg is attached only
        // when value is not null. The msg overloads of every conditional helper below follow this
        // same rule.
        CheckResult check = (value == null) ? CheckResult.OK() : CheckResult.KnownBug();
        if (value != null) {
            check.setMessage(msg);
        }
        check.setResultValue(value);
        entryCheck(check);
    }

    /**
     * オブジェクトがnullでないことを保証する。
     * 
     * @param value オブジェクト
     */
    protected void NOTNULL(Object value) {
        // Mirror of NULL(Object): any non-null value passes and null gives NG, and the value is
        // recorded either way.
        CheckResult check = (value != null) ? CheckResult.OK() : CheckResult.NG();
        check.setResultValue(value);
        entryCheck(check);
    }

    /**
     * オブジェクトがnullでないことを保証する。
     * 
     * @param value オブジェクト
     * @param msg メッセージ
     */
    protected void NOTNULL(Object value, String msg) {
        // A null value gives KnownBug carrying msg; a passing check gets no message.
        CheckResult check = (value != null) ? CheckResult.OK() : CheckResult.KnownBug();
        if (value == null) {
            check.setMessage(msg);
        }
        check.setResultValue(value);
        entryCheck(check);
    }

    /**
     * boolean値がtrueであることを保証する。
     * 
     * @param value boolean値
     */
    protected void TRUE(boolean value) {
        // The primitive is stored as Boolean.TRUE or Boolean.FALSE because the result slot holds
        // an object.
        CheckResult check = value ? CheckResult.OK() : CheckResult.NG();
        check.setResultValue(value ? Boolean.TRUE : Boolean.FALSE);
        entryCheck(check);
    }

    /**
     * boolean値がtrueであることを保証する。
     * 
     * @param value boolean値
     * @param msg メッセージ
     */
    protected void TRUE(boolean value, String msg) {
        // false gives KnownBug with msg attached; true passes with no message.
        CheckResult check = value ? CheckResult.OK() : CheckResult.KnownBug();
        check.setResultValue(value ? Boolean.TRUE : Boolean.FALSE);
        if (!value) {
            check.setMessage(msg);
        }
        entryCheck(check);
    }

    /**
     * boolean値がfalseであること保証する。
     * 
     * @param value boolean値
     */
    protected void FALSE(boolean value) {
        // false passes and true fails with NG; the tested value is recorded in both cases.
        CheckResult check = value ? CheckResult.NG() : CheckResult.OK();
        check.setResultValue(value ? Boolean.TRUE : Boolean.FALSE);
        entryCheck(check);
    }

    /**
     * boolean値がfalseであることを保証する。
     * 
     * @param value boolean値
     * @param msg メッセージ
     */
    protected void FALSE(boolean value, String msg) {
        // true gives KnownBug carrying msg; false passes and records no message.
        CheckResult check = value ? CheckResult.KnownBug() : CheckResult.OK();
        if (value) {
            check.setMessage(msg);
        }
        check.setResultValue(value ? Boolean.TRUE : Boolean.FALSE);
        entryCheck(check);
    }

    /**
     * 2つのオブジェクトが同一であるかチェックする。
     * 
     * @param actual 実際のオブジェクト
     * @param expected 期待するオブジェクト
     * @return チェック結果
     */
    private CheckResult checkIdentify(Object actual, Object expected) {
        // Compares references with ==, not equals: new String("a") against "a" gives NG even
        // though the texts match. Both values are stored so the report can show actual and
        // expected.
        CheckResult check;
        if (actual == expected) {
            check = CheckResult.OK();
        } else {
            check = CheckResult.NG();
        }
        check.setResultValue(actual);
        check.setExpectValue(expected);

        return (check);
    }

    /**
     * 2つのオブジェクトが同一であるかチェックする。
     * 
     * @param actual 実際のオブジェクト
     * @param expected 期待するオブジェクト
     * @param msg メッセージ
     * @return チェック結果
     */
    private CheckResult checkIdentify(Object actual, Object expected, String msg) {
        // As the two-argument form, but a mismatch becomes KnownBug carrying msg, and a match
        // records no message.
        CheckResult check;
        if (actual == expected) {
            check = CheckResult.OK();
        } else {
            check = CheckResult.KnownBug();
            check.setMessage(msg);
        }
        check.setResultValue(actual);
        check.setExpectValue(expected);

        return (check);
    }

    /**
     * 2つのオブジェクトが同一でないかチェックする。
     * 
     * @param actual 実際のオブジェクト
     * @param expected 期待するオブジェクト
     * @return チェック結果
     */
    private CheckResult checkNotIdentify(Object actual, Object expected) {
        // Passes whenever the references differ, so two distinct but equal objects pass, and null
        // against null fails.
        CheckResult check;
        if (actual != expected) {
            check = CheckResult.OK();
        } else {
            check = CheckResult.NG();
        }
        check.setResultValue(actual);
        check.setExpectValue(expected);

        return (check);
    }

    /**
     * 2つのオブジェクトが同一でないかチェックする。
     * 
     * @param actual 実際のオブジェクト
     * @param expected 期待するオブジェクト
     * @param msg メッセージ
     * @return チェック結果
     */
    private CheckResult checkNotIdentify(Object actual, Object expected, String msg) {
        // A failure here, meaning the same reference on both sides, becomes KnownBug with msg.
        CheckResult check;
        if (actual != expected) {
            check = CheckResult.OK();
        } else {
            check = CheckResult.KnownBug();
            check.setMessage(msg);
        }
        check.setResultValue(actual);
        check.setExpectValue(expected);

        return (check);
    }

    /**
     * 2つのオブジェクトが等価であるかチェックする。
     * 
     * @param actual 実際のオブジェクト
     * @param expected 期待するオブジェクト
     * @return チェック結果
     */
    private CheckResult checkEquals(Object actual, Object expected) {
        // With a null on either side equals cannot be called, so identity decides: null against
        // null passes, and null against any object fails.
        if (actual == null || expected == null) {
            return (checkIdentify(actual, expected));
        } else {

            CheckResult check;
            // actual is always the receiver of equals, so for a class whose equals is not
            // symmetric the argument order decides the result.
            if (actual.equals(expected)) {
                check = CheckResult.OK();
            } else {
                check = CheckResult.NG();
            }
            check.setResultValue(actual);
            check.setExpectValue(expected);

            return (check);
        }
    }

    /**
     * 2つのオブジェクトが等価であるかチェックする。
     * 
     * @param actual 実際のオブジェクト
     * @param expected 期待するオブジェクト
     * @param msg メッセージ
     * @return チェック結果
     */
    private CheckResult checkEquals(Object actual, Object expected, String msg) {
        // Null handling as in checkEquals(Object, Object), with failures turned into KnownBug
        // carrying msg.
        if (actual == null || expected == null) {
            return (checkIdentify(actual, expected, msg));
        } else {

            CheckResult check;
            if (actual.equals(expected)) {
                check = CheckResult.OK();
            } else {
                check = CheckResult.KnownBug();
                check.setMessage(msg);
            }
            check.setResultValue(actual);
            check.setExpectValue(expected);

            return (check);
        }
    }

    /**
     * 2つのint値が等価であるかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、それぞれに対応するラッパークラスでのequalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @return チェック結果
     */
    private CheckResult checkEquals(int actual, int expected) {
        // Boxes both ints and defers to the Object version, so the stored result and expected
        // values are Integer objects.
        return (checkEquals(new Integer(actual), new Integer(expected)));
    }

    /**
     * 2つのint値が等価であるかチェックする。
     * 試験対象のオブジェクト、および期待値のオブジェクトは、それぞれに対応するラッパークラスでのequalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     * @return チェック結果
     */
    private CheckResult checkEquals(int actual, int expected, String msg) {
        // Boxing form of the msg variant; a length or size mismatch passed through it becomes
        // KnownBug.
        return (checkEquals(new Integer(actual), new Integer(expected), msg));
    }

    /**
     * 2つのオブジェクトが等価でないかどうかをチェックする。
     * @param actual 実際のオブジェクト
     * @param expected 期待するオブジェクト
     * @return チェック結果
     */
    private CheckResult checkNotEquals(Object actual, Object expected) {
        // With a null side, non-equality falls back to reference difference: null against null
        // fails and null against an object passes.
        if (actual == null || expected == null) {
            return (checkNotIdentify(actual, expected));
        } else {
            CheckResult check;
            if (!actual.equals(expected)) {
                check = CheckResult.OK();
            } else {
                check = CheckResult.NG();
            }
            check.setResultValue(actual);
            check.setExpectValue(expected);

            return (check);
        }
    }

    /**
     * 2つのオブジェクトが等価でないかどうかをチェックする。
     * 
     * @param actual 実際のオブジェクト
     * @param expected 期待するオブジェクト
     * @param msg メッセージ
     * @return チェック結果
     */
    private CheckResult checkNotEquals(Object actual, Object expected, String msg) {
        // Null handling as in checkNotEquals(Object, Object), with failures turned into KnownBug
        // carrying msg.
        if (actual == null || expected == null) {
            return (checkNotIdentify(actual, expected, msg));
        } else {
            CheckResult check;
            if (!actual.equals(expected)) {
                check = CheckResult.OK();
            } else {
                check = CheckResult.KnownBug();
                check.setMessage(msg);
            }
            check.setResultValue(actual);
            check.setExpectValue(expected);

            return (check);
        }
    }

    /**
     * 2つのオブジェクトが等価であるかチェックする。 <br>
     * 実際の値と期待する値のクラスが特定できる場合にオーバーロードされているが、 <br>
     * 暗黙の型変換を防ぐように実装しているが、暗黙の型変換が行われる可能性がある場合は、
     * Objectを引数に持つ同じメソッドに暗黙の型変換が行われる。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(Object actual, Object expected) {
        // Java picks this overload only when no primitive, array, Collection, List or Map overload
        // fits. EQUAL(1, 1L) widens the int and uses the long overload, so it passes, while
        // EQUAL(Integer.valueOf(1), Long.valueOf(1)) reaches this method and fails, because
        // Integer.equals rejects a Long.
        entryCheck(checkEquals(actual, expected));
    }

    /**
     * 2つのオブジェクトが等価であるかチェックする。 <br>
     * 実際の値と期待する値のクラスが特定できる場合にオーバーロードされているが、 <br>
     * 暗黙の型変換を防ぐように実装しているが、暗黙の型変換が行われる可能性がある場合は、
     * Objectを引数に持つ同じメソッドに暗黙の型変換が行われる。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(Object actual, Object expected, String msg) {
        // Object comparison whose failure is recorded as KnownBug with msg instead of NG.
        entryCheck(checkEquals(actual, expected, msg));
    }

    /**
     * 2つのオブジェクトが等価でないかチェックする。 <br>
     * 実際の値と期待する値のクラスが特定できる場合にオーバーロードされているが、 <br>
     * 暗黙の型変換を防ぐように実装しているが、暗黙の型変換が行われる可能性がある場合は、
     * Objectを引数に持つ同じメソッドに暗黙の型変換が行われる。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(Object actual, Object expected) {
        // Passes when actual.equals(expected) is false, or, with a null on either side, when the
        // references differ.
        entryCheck(checkNotEquals(actual, expected));
    }

    /**
     * 2つのオブジェクトが等価でないかチェックする。 <br>
     * 実際の値と期待する値のクラスが特定できる場合にオーバーロードされているが、 <br>
     * 暗黙の型変換を防ぐように実装しているが、暗黙の型変換が行われる可能性がある場合は、
     * Objectを引数に持つ同じメソッドに暗黙の型変換が行われる。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(Object actual, Object expected, String msg) {
        // A failure, meaning the values are equal, is recorded as KnownBug carrying msg.
        entryCheck(checkNotEquals(actual, expected, msg));
    }

    /**
     * 2つのbooleanが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(boolean actual, boolean expected) {
        // Both booleans become the shared Boolean constants, so Boolean.equals decides and the
        // recorded values print as true or false.
        entryCheck(checkEquals(actual ? Boolean.TRUE : Boolean.FALSE, 
                expected ? Boolean.TRUE : Boolean.FALSE));
    }

    /**
     * 2つのbooleanが等価であるかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Booleanクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(boolean actual, boolean expected, String msg) {
        // Same boxing as the two-argument boolean form; a mismatch gives KnownBug with msg.
        entryCheck(checkEquals(actual ? Boolean.TRUE : Boolean.FALSE, 
                expected ? Boolean.TRUE : Boolean.FALSE, msg));
    }

    /**
     * 2つのbooleanが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(boolean actual, boolean expected) {
        // Passes only when one value is true and the other false.
        entryCheck(checkNotEquals(actual ? Boolean.TRUE : Boolean.FALSE, 
                expected ? Boolean.TRUE : Boolean.FALSE));
    }

    /**
     * 2つのbooleanが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(boolean actual, boolean expected, String msg) {
        // Equal booleans give KnownBug with msg; differing ones pass.
        entryCheck(checkNotEquals(actual ? Boolean.TRUE : Boolean.FALSE,
                                  expected ? Boolean.TRUE : Boolean.FALSE, msg));
    }

    /**
     * 2つのbyteが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(byte actual, byte expected) {
        // Each byte is boxed into a new Byte. Byte.equals compares the values, so the two separate
        // boxes still match when the bytes are equal.
        entryCheck(checkEquals(new Byte(actual), new Byte(expected)));
    }

    /**
     * 2つのbyteが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(byte actual, byte expected, String msg) {
        // Byte comparison whose mismatch is recorded as KnownBug with msg.
        entryCheck(checkEquals(new Byte(actual), new Byte(expected), msg));
    }

    /**
     * 2つのbyteが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(byte actual, byte expected) {
        // Passes when the two byte values differ.
        entryCheck(checkNotEquals(new Byte(actual), new Byte(expected)));
    }

    /**
     * 2つのbyteが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(byte actual, byte expected, String msg) {
        // Equal bytes give KnownBug carrying msg.
        entryCheck(checkNotEquals(new Byte(actual), new Byte(expected), msg));
    }

    /**
     * 2つのcharが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(char actual, char expected) {
        // Both chars are boxed into Character objects, which Character.equals compares by code
        // unit.
        entryCheck(checkEquals(new Character(actual), new Character(expected)));
    }

    /**
     * 2つのcharが等価であるかチェックする。<br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Characterクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(char actual, char expected, String msg) {
        // Character comparison with KnownBug and msg on a mismatch.
        entryCheck(checkEquals(new Character(actual), new Character(expected), msg));
    }

    /**
     * 2つのcharが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(char actual, char expected) {
        // Passes when the two chars differ.
        entryCheck(checkNotEquals(new Character(actual), new Character(expected)));
    }

    /**
     * 2つのcharが等価でないかチェックする。<br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Characterクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(char actual, char expected, String msg) {
        // Equal chars give KnownBug carrying msg.
        entryCheck(checkNotEquals(new Character(actual), new Character(expected), msg));
    }

    /**
     * 2つのshortが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(short actual, short expected) {
        // Both shorts are boxed into Short objects and compared by value.
        entryCheck(checkEquals(new Short(actual), new Short(expected)));
    }

    /**
     * 2つのshortが等価であるかチェックする。<br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Shortクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(short actual, short expected, String msg) {
        // Short comparison with KnownBug and msg on a mismatch.
        entryCheck(checkEquals(new Short(actual), new Short(expected), msg));
    }

    /**
     * 2つのshortが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(short actual, short expected) {
        // Passes when the two shorts differ.
        entryCheck(checkNotEquals(new Short(actual), new Short(expected)));
    }

    /**
     * 2つのshortが等価でないかチェックする。<br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Shortクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(short actual, short expected, String msg) {
        // Equal shorts give KnownBug carrying msg.
        entryCheck(checkNotEquals(new Short(actual), new Short(expected), msg));
    }

    /**
     * 2つのintが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(int actual, int expected) {
        // Both ints are boxed into Integer objects; a call with one int and one long resolves to
        // the long overload instead.
        entryCheck(checkEquals(new Integer(actual), new Integer(expected)));
    }

    /**
     * 2つのintが等価であるかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Integerクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(int actual, int expected, String msg) {
        // Integer comparison with KnownBug and msg on a mismatch.
        entryCheck(checkEquals(new Integer(actual), new Integer(expected), msg));
    }

    /**
     * 2つのintが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(int actual, int expected) {
        // Passes when the two ints differ.
        entryCheck(checkNotEquals(new Integer(actual), new Integer(expected)));
    }

    /**
     * 2つのintが等価でないかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Integerクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(int actual, int expected, String msg) {
        // Equal ints give KnownBug carrying msg.
        entryCheck(checkNotEquals(new Integer(actual), new Integer(expected), msg));
    }

    /**
     * 2つのlongが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(long actual, long expected) {
        // Both longs are boxed into Long objects and compared by value.
        entryCheck(checkEquals(new Long(actual), new Long(expected)));
    }

    /**
     * 2つのlongが等価であるかチェックする。<br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Longクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(long actual, long expected, String msg) {
        // Long comparison with KnownBug and msg on a mismatch.
        entryCheck(checkEquals(new Long(actual), new Long(expected), msg));
    }

    /**
     * 2つのlongが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(long actual, long expected) {
        // Passes when the two longs differ.
        entryCheck(checkNotEquals(new Long(actual), new Long(expected)));
    }

    /**
     * 2つのlongが等価でないかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Longクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(long actual, long expected, String msg) {
        // Equal longs give KnownBug carrying msg.
        entryCheck(checkNotEquals(new Long(actual), new Long(expected), msg));
    }

    /**
     * 2つのfloatが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(float actual, float expected) {
        // Float.equals compares bit patterns, so unlike the == operator, NaN matches NaN and 0.0f
        // does not match -0.0f. There is no tolerance, so 0.1f + 0.2f against 0.3f is decided by
        // exact bits.
        entryCheck(checkEquals(new Float(actual), new Float(expected)));
    }

    /**
     * 2つのfloatが等価であるかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Floatクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(float actual, float expected, String msg) {
        // Exact-bit float comparison with KnownBug and msg on a mismatch.
        entryCheck(checkEquals(new Float(actual), new Float(expected), msg));
    }

    /**
     * 2つのfloatが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(float actual, float expected) {
        // Uses the same bit-pattern equality, so NaN against NaN fails here and 0.0f against -0.0f
        // passes.
        entryCheck(checkNotEquals(new Float(actual), new Float(expected)));
    }

    /**
     * 2つのfloatが等価でないかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Floatクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(float actual, float expected, String msg) {
        // Bit-equal floats give KnownBug carrying msg.
        entryCheck(checkNotEquals(new Float(actual), new Float(expected), msg));
    }

    /**
     * 2つのdoubleが等価であるかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void EQUAL(double actual, double expected) {
        // Double.equals also compares bit patterns: NaN matches NaN, 0.0 differs from -0.0, and no
        // tolerance is applied.
        entryCheck(checkEquals(new Double(actual), new Double(expected)));
    }

    /**
     * 2つのdoubleが等価であるかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Doubleクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void EQUAL(double actual, double expected, String msg) {
        // Exact-bit double comparison with KnownBug and msg on a mismatch.
        entryCheck(checkEquals(new Double(actual), new Double(expected), msg));
    }

    /**
     * 2つのdoubleが等価でないかチェックする。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     */
    protected void NOTEQUAL(double actual, double expected) {
        // Passes when the bit patterns differ, so NaN against NaN fails.
        entryCheck(checkNotEquals(new Double(actual), new Double(expected)));
    }

    /**
     * 2つのdoubleが等価でないかチェックする。 <br>
     * 試験対象のオブジェクト、および期待値のオブジェクトは、 <br>
     * Doubleクラスのインスタンスに変換後、equalsにより、等価性を評価する。
     * 
     * @param actual 実際の値
     * @param expected 期待する値
     * @param msg メッセージ
     */
    protected void NOTEQUAL(double actual, double expected, String msg) {
        // Bit-equal doubles give KnownBug carrying msg.
        entryCheck(checkNotEquals(new Double(actual), new Double(expected), msg));
    }

    /**
     * 2つのオブジェクト配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に 試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(Object[] actual, Object[] expected) {
        // A null array cannot be walked, so the comparison collapses into one identity check in
        // the current case: both null pass, and one null fails.
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            // The checks go into their own sub-case, announced with caseStarted, so one array
            // comparison shows up as a group under the current method.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            // The length check is recorded first, and a length mismatch does not stop the element
            // checks that follow.
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            // maxsize is the longer of the two lengths, so every index of either array gets its own
            // check. An index past one array's end is compared against CheckResult.NODATA.
            // Example: actual {1, 2} against expected {1, 2, 3} records length NG, [0] OK, [1] OK,
            // and [2] comparing NODATA with 3.
            for (int i = 0; i < maxsize; i++) {
                // Elements go through checkEquals, so each element's own equals decides, and
                // nested arrays, whose equals is identity, match only when they are the same
                // array.
                check = checkEquals((i < actual.length) ? actual[i]
                        : CheckResult.NODATA, (i < expected.length) ? expected[i]
                        : CheckResult.NODATA);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            // The sub-case is attached only after all its checks are in; the current case itself
            // does not change.
            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのオブジェクト配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(Object[] actual, Object[] expected, String msg) {
        // As the version without msg, but every failing check, the length check included, becomes
        // KnownBug carrying msg.
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            // The message travels with the length check as well as with each element check.
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                check = checkEquals((i < actual.length) ? actual[i]
                        : CheckResult.NODATA, (i < expected.length) ? expected[i]
                        : CheckResult.NODATA, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            // Attaches the filled sub-case to the method's case once all element checks are
            // recorded.
            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのboolean配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(boolean[] actual, boolean[] expected) {
        // Same layout as the Object[] comparison, and the sub-case is also named Object[]; each
        // present element is boxed to a Boolean constant first.
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                // NODATA is the default and is replaced only when i lies inside this array.
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = (actual[i]) ? Boolean.TRUE : Boolean.FALSE;
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = (expected[i]) ? Boolean.TRUE : Boolean.FALSE; 
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのboolean配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(boolean[] actual, boolean[] expected, String msg) {
        // Boolean-array comparison in which each failure becomes KnownBug with msg.
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                // Indexes past the end of either array keep NODATA, so a longer array gets one
                // extra failing check per surplus element.
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = (actual[i]) ? Boolean.TRUE : Boolean.FALSE;
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = (expected[i]) ? Boolean.TRUE : Boolean.FALSE; 
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのbyte配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(byte[] actual, byte[] expected) {
        // Byte arrays are compared element by element after boxing each byte; the sub-case is
        // named Object[].
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    // A new Byte is made per element; equals compares the values, so distinct
                    // boxes match.
                    objActual = new Byte(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Byte(expected[i]);
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのbyte配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(byte[] actual, byte[] expected, String msg) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            // Byte-array comparison with KnownBug and msg on each failing check.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Byte(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Byte(expected[i]);
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのchar配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(char[] actual, char[] expected) {
        // char arrays are compared code unit by code unit after boxing, not as a string.
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    // For example actual {'a', 'b'} against expected {'a', 'c'} records length OK,
                    // [0] OK and [1] NG.
                    objActual = new Character(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Character(expected[i]);
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのchar配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(char[] actual, char[] expected, String msg) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            // char-array comparison with KnownBug and msg on each failing check.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Character(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Character(expected[i]);
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのshort配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(short[] actual, short[] expected) {
        // Short arrays are boxed element by element and compared by value under an Object[]
        // sub-case.
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Short(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Short(expected[i]);
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのshort配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(short[] actual, short[] expected, String msg) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            // Short-array comparison with KnownBug and msg on each failing check.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Short(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Short(expected[i]);
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのint配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(int[] actual, int[] expected) {
        // Int arrays are boxed into Integer objects element by element; an empty array against an
        // empty array records only a passing length check.
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    // For example actual {1, 2, 3} against expected {1, 2} records length NG, [0]
                    // OK, [1] OK and [2] comparing 3 with NODATA.
                    objActual = new Integer(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Integer(expected[i]);
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのint配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(int[] actual, int[] expected, String msg) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            // Int-array comparison with KnownBug and msg on each failing check.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Integer(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Integer(expected[i]);
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのlong配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(long[] actual, long[] expected) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            // Long arrays are boxed into Long objects element by element under an Object[]
            // sub-case.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Long(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Long(expected[i]);
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのlong配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(long[] actual, long[] expected, String msg) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            // Long-array comparison with KnownBug and msg on each failing check.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Long(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Long(expected[i]);
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのfloat配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(float[] actual, float[] expected) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            // Float elements are boxed, so the bit-pattern rule of Float.equals applies to each
            // index: NaN matches NaN, 0.0f differs from -0.0f.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Float(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Float(expected[i]);
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのfloat配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(float[] actual, float[] expected, String msg) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            // Float-array comparison with KnownBug and msg on each failing check.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Float(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Float(expected[i]);
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのdouble配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    protected void EQUAL(double[] actual, double[] expected) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected));
        } else {
            // Double elements are boxed, so Double.equals decides each index by exact bits with no
            // tolerance.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Double(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Double(expected[i]);
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのdouble配列（要素を参照）の期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    protected void EQUAL(double[] actual, double[] expected, String msg) {
        if (actual == null || expected == null) {
            entryCheck(checkIdentify(actual, expected, msg));
        } else {
            // Double-array comparison with KnownBug and msg on each failing check.
            CaseResult cr = createChildCaseResult("Object[]",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.length, expected.length, msg);
            check.setName("length");
            entryCheck(check, cr);

            // オブジェクトの比較
            int maxsize = Math.max(actual.length, expected.length);
            for (int i = 0; i < maxsize; i++) {
                Object objActual = CheckResult.NODATA;
                if (i < actual.length) {
                    objActual = new Double(actual[i]);
                }
                Object objExpected = CheckResult.NODATA;
                if (i < expected.length) {
                    objExpected = new Double(expected[i]);
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * Collectionの期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    @SuppressWarnings("unchecked")
    protected <T> void EQUAL(Collection<T> actual, Collection<T> expected) {
        // With a null side no sub-case is made, so the single identity check is named Collection
        // to identify it in the current case.
        if (actual == null || expected == null) {
            CheckResult check = checkIdentify(actual, expected);
            check.setName("Collection");

            entryCheck(check);
        } else {
            // Unlike the array forms, the sub-case here is named Collection.
            CaseResult cr = createChildCaseResult("Collection",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            // The sizes are boxed and compared as ints, and a size mismatch does not stop the
            // element checks.
            check = checkEquals(actual.size(), expected.size());
            check.setName("size");
            entryCheck(check, cr);

            // 要素の比較
            int size = Math.max(actual.size(), expected.size());
            // Both sides are copied into lists and sorted with the same comparator before pairing.
            // For example actual [3, 1] and expected [1, 3] both become [1, 3], giving OK at [0]
            // and [1].
            ResultComparator rc = new ResultComparator();
            List actualList = new ArrayList(size);
            List expectedList = new ArrayList(size);
            actualList.addAll(actual);
            expectedList.addAll(expected);
            // Pairing by sorted position depends on equal elements sorting alike; two elements
            // that are equal but belong to different classes are ordered by class name and can end
            // up at different indexes.
            Collections.sort(actualList, rc);
            Collections.sort(expectedList, rc);
            Iterator actualIterator = actualList.iterator();
            Iterator expectedIterator = expectedList.iterator();
            // size is the larger of the two sizes, so once the shorter side's iterator runs out it
            // yields NODATA for the remaining indexes.
            for (int i = 0; i < size; i++) {
                Object objActual = CheckResult.NODATA;
                if (actualIterator.hasNext()) {
                    objActual = actualIterator.next();
                }
                Object objExpected = CheckResult.NODATA;
                if (expectedIterator.hasNext()) {
                    objExpected = expectedIterator.next();
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * Collectionの期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    @SuppressWarnings("unchecked")
    protected <T> void EQUAL(Collection<T> actual, Collection<T> expected, String msg) {
        // Same order-insensitive comparison as the version without msg, with each failing check
        // becoming KnownBug carrying msg.
        if (actual == null || expected == null) {
            CheckResult check = checkIdentify(actual, expected, msg);
            check.setName("Collection");

            entryCheck(check);
        } else {
            CaseResult cr = createChildCaseResult("Collection",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.size(), expected.size(), msg);
            check.setName("size");
            entryCheck(check, cr);

            // 要素の比較
            int size = Math.max(actual.size(), expected.size());
            ResultComparator rc = new ResultComparator();
            // The ArrayList copy constructor gives the same copies as the addAll steps of the
            // other overload; the inputs themselves are not sorted.
            List actualList = new ArrayList(actual);
            List expectedList = new ArrayList(expected);
            Collections.sort(actualList, rc);
            Collections.sort(expectedList, rc);
            Iterator actualIterator = actualList.iterator();
            Iterator expectedIterator = expectedList.iterator();
            for (int i = 0; i < size; i++) {
                Object objActual = CheckResult.NODATA;
                if (actualIterator.hasNext()) {
                    objActual = actualIterator.next();
                }
                Object objExpected = CheckResult.NODATA;
                if (expectedIterator.hasNext()) {
                    objExpected = expectedIterator.next();
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * Listの期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    @SuppressWarnings("unchecked")
    protected <T> void EQUAL(List<T> actual, List<T> expected) {
        // A List argument picks this overload over the Collection one, as the more specific type,
        // and a null side is recorded as one identity check named List.
        if (actual == null || expected == null) {
            CheckResult check = checkIdentify(actual, expected);
            check.setName("List");

            entryCheck(check);
        } else {
            CaseResult cr = createChildCaseResult("List",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.size(), expected.size());
            check.setName("size");
            entryCheck(check, cr);

            // 要素の比較
            int size = Math.max(actual.size(), expected.size());
            // Lists keep their order, so elements are paired by position without sorting: [1, 2]
            // against [2, 1] fails at both indexes.
            Iterator actualIterator = actual.iterator();
            Iterator expectedIterator = expected.iterator();
            // When the sizes differ, the longer list's surplus elements are compared with NODATA,
            // one check each.
            for (int i = 0; i < size; i++) {
                Object objActual = CheckResult.NODATA;
                if (actualIterator.hasNext()) {
                    objActual = actualIterator.next();
                }
                Object objExpected = CheckResult.NODATA;
                if (expectedIterator.hasNext()) {
                    objExpected = expectedIterator.next();
                }
                check = checkEquals(objActual, objExpected);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * Listの期待値と実測値の比較で、 <br>
     * 等しくない場合に試験違反になり、等しい場合に試験成功となる。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    @SuppressWarnings("unchecked")
    protected <T> void EQUAL(List<T> actual, List<T> expected, String msg) {
        if (actual == null || expected == null) {
            CheckResult check = checkIdentify(actual, expected, msg);
            check.setName("List");

            entryCheck(check);
        } else {
            // Positional list comparison with KnownBug and msg on each failing check.
            CaseResult cr = createChildCaseResult("List",
                    this.inprocessingCaseResult_);

            // 大きさの比較
            CheckResult check;
            check = checkEquals(actual.size(), expected.size(), msg);
            check.setName("size");
            entryCheck(check, cr);

            // 要素の比較
            int size = Math.max(actual.size(), expected.size());
            // Iterators are used instead of get(i), so each list is walked once in its own order.
            Iterator actualIterator = actual.iterator();
            Iterator expectedIterator = expected.iterator();
            for (int i = 0; i < size; i++) {
                Object objActual = CheckResult.NODATA;
                if (actualIterator.hasNext()) {
                    objActual = actualIterator.next();
                }
                Object objExpected = CheckResult.NODATA;
                if (expectedIterator.hasNext()) {
                    objExpected = expectedIterator.next();
                }
                check = checkEquals(objActual, objExpected, msg);
                check.setName("[" + i + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * Mapの期待値と取得値を比較する。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     */
    @SuppressWarnings("unchecked")
    protected <K, V> void EQUAL(Map<K, V> actual, Map<K, V> expected) {
        // A null map on either side is recorded as one identity check named Map in the current
        // case.
        if (actual == null || expected == null) {
            CheckResult check = checkIdentify(actual, expected);
            check.setName("Map");

            entryCheck(check);
        } else {
            CaseResult cr = createChildCaseResult("Map",
                    this.inprocessingCaseResult_);
            CheckResult check;

            // size check
            check = checkEquals(actual.size(), expected.size());
            check.setName("size");

            // The size check comes first; a size mismatch does not stop the per-key checks.
            entryCheck(check, cr);

            // key check
            Set keys = new HashSet();
            // The union of both key sets gives one check for every key present on either side; a
            // key in both maps is checked once because the set drops the duplicate.
            keys.addAll(actual.keySet());
            keys.addAll(expected.keySet());

            List keyList = new ArrayList(keys);
            // Keys are sorted with ResultComparator, so the checks come out in a repeatable order
            // regardless of either map's iteration order.
            Collections.sort(keyList, new ResultComparator());

            int size = keyList.size();
            for (int i = 0; i < size; i++) {
                Object key = keyList.get(i);
                Object objActual = CheckResult.NODATA;
                // containsKey separates an absent key, reported as NODATA, from a key mapped to
                // null, which is compared as null. For example actual {a=1} against expected {a=1,
                // b=2} records size NG, [a] OK, and [b] comparing NODATA with 2.
                if (actual.containsKey(key)) {
                    objActual = actual.get(key);
                }
                Object objExpected = CheckResult.NODATA;
                if (expected.containsKey(key)) {
                    objExpected = expected.get(key);
                }
                check = checkEquals(objActual, objExpected);
                // The check is named by the key's string form in brackets, so key a gives [a].
                check.setName("[" + key + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * Mapの期待値と取得値を比較する。
     * 
     * @param actual 比較対象
     * @param expected 期待値
     * @param msg メッセージ
     */
    @SuppressWarnings("unchecked")
    protected <K, V> void EQUAL(Map<K, V> actual, Map<K, V> expected, String msg) {
        // Map comparison as above, with each failing check, the size check included, becoming
        // KnownBug carrying msg.
        if (actual == null || expected == null) {
            CheckResult check = checkIdentify(actual, expected, msg);
            check.setName("Map");

            entryCheck(check);
        } else {
            CaseResult cr = createChildCaseResult("Map",
                    this.inprocessingCaseResult_);
            CheckResult check;

            // size check
            check = checkEquals(actual.size(), expected.size(), msg);
            check.setName("size");

            entryCheck(check, cr);

            // key check
            Set keys = new HashSet();
            // The union of keys from both maps, as in the version without msg.
            keys.addAll(actual.keySet());
            keys.addAll(expected.keySet());

            List keyList = new ArrayList(keys);
            Collections.sort(keyList, new ResultComparator());

            int size = keyList.size();
            for (int i = 0; i < size; i++) {
                Object key = keyList.get(i);
                Object objActual = CheckResult.NODATA;
                // An absent key stays NODATA, kept apart from a key that is present with a null
                // value.
                if (actual.containsKey(key)) {
                    objActual = actual.get(key);
                }
                Object objExpected = CheckResult.NODATA;
                if (expected.containsKey(key)) {
                    objExpected = expected.get(key);
                }
                check = checkEquals(objActual, objExpected,msg);
                check.setName("[" + key + "]");
                entryCheck(check, cr);
            }

            this.inprocessingCaseResult_.addChildResult(cr);
        }
    }

    /**
     * 2つのStringの文頭で一致する文字列部分を結果とする。
     * 両者が完全に一致する場合は試験成功、それ以外は試験違反である。
     * 
     * @param actual 比較対象
     * @param expected 比較対象
     */
    protected void MATCH(String actual, String expected) {
        // Both null count as a full match, and the recorded result value is null.
        if (actual == null && expected == null) {
            CheckResult check = CheckResult.OK();
            check.setName("Match");
            check.setResultValue(null);

            entryCheck(check);
        } else if (actual == null || expected == null) {
            CheckResult check = CheckResult.NG();
            check.setName("Match");
            check.setResultValue(null);

            entryCheck(check);
        } else {
            // status starts from the length test, so a proper prefix never passes: "ab" against
            // "abc" matches both characters, leaves status false, and records "ab" with NG.
            boolean status = (actual.length() == expected.length());
            StringBuffer sb = new StringBuffer();
            int num = Math.min(actual.length(), expected.length());
            // The loop collects the shared leading characters and stops at the first difference:
            // "abcd" against "abxd" records "ab" and fails.
            for (int i = 0; i < num; i++) {
                if (actual.charAt(i) != expected.charAt(i)) {
                    status = false;
                    break;
                } else {
                    sb.append(actual.charAt(i));
                }
            }
            // The recorded value is the common prefix, not the whole string, and no expected value
            // is set.
            if (status) {
                CheckResult check = CheckResult.OK();
                check.setName("Match");
                check.setResultValue(sb.toString());

                entryCheck(check);
            } else {
                CheckResult check = CheckResult.NG();
                check.setName("Match");
                check.setResultValue(sb.toString());

                entryCheck(check);
            }
        }
    }

    /**
     * 2つのStringの文頭で一致する文字列部分を結果とする。 <br>
     * 両者が完全に一致する場合は試験成功、それ以外は試験違反である。
     * 
     * @param actual 比較対象
     * @param expected 比較対象
     * @param msg メッセージ
     */
    protected void MATCH(String actual, String expected, String msg) {
        // Both null still count as a full match, recorded with no message.
        if (actual == null && expected == null) {
            CheckResult check = CheckResult.OK();
            check.setName("Match");
            check.setResultValue(null);

            entryCheck(check);
        } else if (actual == null || expected == null) {
            // A single null gives NG here, not KnownBug, and msg is not attached.
            CheckResult check = CheckResult.NG();
            check.setName("Match");
            check.setResultValue(null);

            entryCheck(check);
        } else {
            // Prefix scan as in MATCH(String, String): for equal-length strings the loop alone
            // decides.
            boolean status = (actual.length() == expected.length());
            StringBuffer sb = new StringBuffer();
            int num = Math.min(actual.length(), expected.length());
            for (int i = 0; i < num; i++) {
                if (actual.charAt(i) != expected.charAt(i)) {
                    status = false;
                    break;
                } else {
                    sb.append(actual.charAt(i));
                }
            }
            if (status) {
                // With a message, a failing match becomes KnownBug and carries msg. The common
                // prefix is the result, as in MATCH(String, String).
                CheckResult check = CheckResult.OK();
                check.setName("Match");
                check.setResultValue(sb.toString());

                entryCheck(check);
            } else {
                // The common prefix is recorded together with msg only on this failing path.
                CheckResult check = CheckResult.KnownBug();
                check.setName("Match");
                check.setResultValue(sb.toString());
                check.setMessage(msg);

                entryCheck(check);
            }
        }
    }

    /**
     * 2つのStringBufferの文頭で一致する文字列部分を結果とする。
     * 両者が完全に一致する場合は試験成功、それ以外は試験違反である。
     * 
     * @param actual 比較対象
     * @param expected 比較対象
     */
    protected void MATCH(StringBuffer actual, StringBuffer expected) {
        // StringBuffer contents are read with toString and compared as text; a null buffer stays
        // null.
        MATCH((actual != null) ? actual.toString() : null,
                (expected != null) ? expected.toString() : null);
    }

    /**
     * 2つのStringBufferの文頭で一致する文字列部分を結果とする。 <br>
     * 両者が完全に一致する場合は試験成功、それ以外は試験違反である。
     * 
     * @param actual 比較対象
     * @param expected 比較対象
     * @param msg メッセージ
     */
    protected void MATCH(StringBuffer actual, StringBuffer expected, String msg) {
        // Converts both buffers to strings and uses the String variant, so a mismatch gives
        // KnownBug with msg.
        MATCH((actual != null) ? actual.toString() : null,
                (expected != null) ? expected.toString() : null, msg);
    }

    /**
     * 結果のソートに使用するComparator
     * 
     */
    private class ResultComparator<T> implements Comparator<T> {

        /**
         * Objectの順序を取得する。
         * nullを最後にし、クラス名、hashcode、toStringの順で比較した結果を返す。
         * 
         * @param o1 比較先
         * @param o2 比較対象
         * @return 順序
         */
        public int compare(T o1, T o2) {
            // null sorts after every object, and two nulls compare as equal.
            if (o1 == null) {
                if (o2 == null) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (o2 == null) {
                return -1;
            }

            // クラス名でソート
            int cmp = o1.getClass().getName().compareTo(o2.getClass().getName());
            // Objects of different classes are ordered by fully qualified class name, so an
            // Integer sorts before a String because java.lang.Integer precedes java.lang.String.
            if (cmp != 0) {
                return cmp;
            }

            // hashcodeでソート
            cmp = Integer.compare(o1.hashCode(), o2.hashCode());
            // Within one class hash codes decide: Integer 1 sorts before Integer 3 because an
            // Integer's hash code is its value. Only objects with the same class and hash code
            // fall through to the toString comparison, and a 0 there means they sort as equal.
            if (cmp != 0) {
                return cmp;
            }

            // toStringでソート
            return (o1.toString().compareTo(o2.toString()));
        }
    }

    /**
     * テスティングを停止したことを表すException.<br>
     */
    private class TestStoppedException extends RuntimeException {
        /**
         * シリアルUID.
         */
        static final long serialVersionUID = 3833601781206791512L;

        /**
         * コンストラクタ.
         */
        public TestStoppedException() {
            // No-argument form with no message; checkStopped uses the message form instead.
            super();
        }

        /**
         * コンストラクタ.
         * @param message メッセージ
         */
        public TestStoppedException(String message) {
            // The message is the name of the case that was running when the stop was seen.
            super(message);
        }
    }
}
