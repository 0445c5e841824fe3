/*
 * Holds the outcome of one check: its ResultType, a message, the expected and actual values, and
 * the file and line of the call that made the check. The static factories create an instance and
 * set its type, and obtainFilePosition fills in the position from the current stack trace. Both
 * values are transient. writeObject writes the name and then each value after the default fields,
 * and readObject reads them back in the same order, mapping marker copies back to the shared UNSET
 * and NODATA.
 */
package ts.tester.function;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *
 * CheckBaseの一つの結果を格納します。<br>
 */
public class CheckResult extends Result implements Serializable {

    static final long serialVersionUID = -9139232646213087026L;

    /**
     * Callers compare values with these markers by identity, as setResultValue does, which is why
     * readObject restores these same instances.
     */
    public final static transient Object UNSET = new Unset();
    public final static transient Object NODATA = new Nodata();

    /**
     * After construction, only the factory methods change this; the constructors default it to OK.
     */
    private ResultType type_;

    /** 失敗時にUnsetでない値は，期待値を表します。 */
    private transient Object expectValue_;

    /** 失敗時にUnsetでない値は，実際値を表します。 */
    private transient Object resultValue_;

    /** 追加のメッセージを表します。 */
    private String message_;

    private String fileName_;

    private int lineNumber_;

    /**
     * These defaults also serve as the position that obtainFilePosition keeps when no stack frame
     * matches.
     */
    protected CheckResult() {
        type_ = ResultType.OK;
        message_ = "";
        expectValue_ = UNSET;
        resultValue_ = UNSET;
        fileName_ = "";
        lineNumber_ = 1;
    }

    /**
     * タグなしで <code>name</code> ノードを生成します。<br>
     *
     * @param name <code>name</code> として@TestCaseメソッドの名前を与えます。
     */
    public CheckResult(String name) {
        this();
        this.setName(name);
    }

    public int count(ResultType type) {
        assert type != null : "@param:type is null.";
        // A single check counts as one of its own type and as zero of any other type.
        return is(type) ? 1 : 0;
    }

    /**
     * <code>type</code> と一致する内容か調べます。<br>
     * <br>
     * @param type
     */
    public boolean is(ResultType type) {
        assert type != null : "@param:type is null.";
        return this.type_.equals(type);
    }

    /**
     * 補足メッセージを登録します。<br>
     * @param message 補足メッセージ<br>
     * @require message != null
     */
    public void setMessage(String message) {
        assert message != null : "@param:message is null.";
        this.message_ = message;
    }

    /**
     * 登録されている補足メッセージを取得します。設定されていない場合は空文字を返します。<br>
     * @return 補足メッセージ
     */
    public String getMessage() {
        return message_;
    }

    /**
     * 実際に得られている値を設定します。
     * @param result 得られている値。ただし，UNSETは設定しないこと。
     */
    public void setResultValue(Object result) {
        // Only identity with UNSET is rejected; NODATA and null are accepted.
        assert result != UNSET : "@param:value is not allowed to set UNSET.";
        this.resultValue_ = result;
    }

    /**
     * 実際に得られている値を返します。
     * @return 得られている値。
     */
    public Object getResultValue() {
        return resultValue_;
    }

    /**
     * 期待していた値を設定します。
     * @param value 期待していた値。ただし，UNSETは設定しないこと。
     */
    public void setExpectValue(Object value) {
        assert value != UNSET : "@param:value is not allowed to set UNSET.";
        this.expectValue_ = value;
    }

    /**
     * 期待していた値を返します。
     * @return 期待していた値。
     */
    public Object getExpectValue() {
        return expectValue_;
    }

    /**
     * この結果を生じさせたチェックを呼び出した場所のファイル名を取得します。
     * @return ファイル名
     */
    public String getFileName() {
        return fileName_;
    }

    /**
     * この結果を生じさせたチェックを呼び出した場所の行数を取得します。
     * @return 行数
     */
    public int getLineNumber() {
        return lineNumber_;
    }

    // locates the caller frame of the tester method in the current stack trace
    final void obtainFilePosition(Class<? extends FunctionTester> testerClass, String callerMethodName) {
        assert testerClass != null : "@param:testerClass is null.";
        assert callerMethodName != null : "@param:methodName is null.";
        fileName_ = "";
        lineNumber_ = 1;
        try {
            // The new Throwable's stack trace is the current call stack, innermost frame first.
            throw new Throwable();
        } catch (Throwable t) {
            try {
                StackTraceElement[] elements = t.getStackTrace();
                for (int i = 0; i < elements.length; i++) {
                    String name = elements[i].getClassName();
                    // Class names are compared exactly, so a frame running a method declared in
                    // another class, including a superclass, does not match; the loop stops at the
                    // first match from the innermost frame.
                    if (name.equals(testerClass.getName()) && elements[i].getMethodName().equals(callerMethodName)) {
                        // StackTraceElement can report a null file name or a negative line when
                        // that information is missing, and those values are stored as they are.
                        fileName_ = elements[i].getFileName();
                        lineNumber_ = elements[i].getLineNumber();
                        break;
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Each factory sets type_ after construction; Empty and Incomplete have no variant that takes
     * a name.
     */
    public static CheckResult OK() {
        CheckResult result = new CheckResult();
        result.type_ = ResultType.OK;
        return result;
    }

    public static CheckResult OK(String name) {
        CheckResult result = new CheckResult(name);
        result.type_ = ResultType.OK;
        return result;
    }

    public static CheckResult NG() {
        CheckResult result = new CheckResult();
        result.type_ = ResultType.NG;
        return result;
    }

    public static CheckResult NG(String name) {
        CheckResult result = new CheckResult(name);
        result.type_ = ResultType.NG;
        return result;
    }

    public static CheckResult KnownBug() {
        CheckResult result = new CheckResult();
        result.type_ = ResultType.KnownBug;
        return result;
    }

    public static CheckResult KnownBug(String name) {
        CheckResult result = new CheckResult(name);
        result.type_ = ResultType.KnownBug;
        return result;
    }

    public static CheckResult Empty() {
        CheckResult result = new CheckResult();
        result.type_ = ResultType.Empty;
        return result;
    }

    public static CheckResult Incomplete() {
        CheckResult result = new CheckResult();
        result.type_ = ResultType.Incomplete;
        return result;
    }

    // for serialization
    protected void writeValue(java.io.ObjectOutputStream out, Object value) throws IOException {
        // Markers are written as new instances, and any other non-null value is reduced to
        // String.valueOf, so after reading it is a String whatever its original type was.
        if (value instanceof Unset) {
            out.writeObject(new Unset());
        } else if (value instanceof Nodata) {
            out.writeObject(new Nodata());
        } else if (value == null) {
            out.writeObject(null);
        } else {
            out.writeObject(String.valueOf(value));
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // The name must come straight after the default fields, because readObject reads it back
        // first.
        out.defaultWriteObject();
        // for the name, which Result keeps outside the serialized form
        out.writeObject(getName());
        // for expectValue_
        writeValue(out, expectValue_);
        // for resultValue_
        writeValue(out, resultValue_);
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        setName((String) in.readObject());
        // for expectValue_
        {
            Object v = in.readObject();
            // A marker copy is mapped back to the shared object so that identity checks against
            // UNSET and NODATA keep working.
            if (v instanceof Unset) {
                expectValue_ = UNSET;
            } else if (v instanceof Nodata) {
                expectValue_ = NODATA;
            } else {
                expectValue_ = v;
            }
        }
        // for resultValue_
        {
            Object v = in.readObject();
            if (v instanceof Unset) {
                resultValue_ = UNSET;
            } else if (v instanceof Nodata) {
                resultValue_ = NODATA;
            } else {
                resultValue_ = v;
            }
        }
    }

    final static class Unset implements Serializable {
        static final long serialVersionUID = 2099622104584147518L;

        @Override
        public String toString() {
            // Display text for a value that was never set.
            return "(unset)";
        }
    }
    final static class Nodata implements Serializable {
        static final long serialVersionUID = -8631151308995972485L;

        @Override
        public String toString() {
            // Display text for the NODATA marker.
            return "(none)";
        }
    }
}
