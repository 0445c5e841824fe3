package ts.tester.function;

/**
 *
 * CheckResultなどの結果をまとめるクラスです。<br>
 */
public abstract class CaseResult extends Result {

    private CaseResult parent_;

    private StringBuffer messageBuf_ = new StringBuffer();

    /**
     * Null object. It drops children, reports 0 for every type, and is its own parent, so walking
     * up parents never reaches null.
     */
    public static CaseResult NULL = new CaseResult() {
        public void addChildResult(Result childResult) {
        }

        public CaseResult getParentCaseResult() {
            return this;
        }

        public int count(ResultType type) {
            return 0;
        }

    };

    /**
     * Only NULL uses this constructor. Its null parent is hidden by NULL's override of
     * getParentCaseResult.
     */
    private CaseResult() {
        parent_ = null;
    }

    /**
     * <code>parent</code> を親とするキー <code>name</code> の新しい CaseResult を追加します。<br>
     *
     * @param name 新しく追加するCaseResultを一意に特定するキーを与えます。
     * @param parent 親CaseResultを与えます。
     * @param <name> != null
     * @param <parent> != null
     */
    public CaseResult(String name, CaseResult parent) {
        this.setName(name);
        assert parent != null : "@param;parent is null.";
        this.parent_ = parent;
    }

    /**
     * 追加のメッセージを登録します。<br>
     * @param message 追加するメッセージを与えます。改行としてプラットフォームが定める改行コードを用います。
     */
    public void addMessage(String message) {
        // Every message ends with a separator, so getMessage also ends with one when it is not
        // empty.
        messageBuf_.append(message).append(System.getProperty("line.separator"));
    }

    /**
     * 登録されたメッセージを返します。<br>
     * <br>
     * @return メッセージ。各行にはプラットフォームが定める改行が用いられています。
     */
    public String getMessage() {
        return messageBuf_.toString();
    }

    /**
     * 登録された親CaseResultを返します。<br>
     * <br>
     * @return 親CaseResult
     */
    public CaseResult getParentCaseResult() {
        return parent_;
    }

    /**
     * <code>childResult</code> を子に追加します。<br>
     * <br>
     * @param childResult 子として登録する結果を与えます。
     * @param <childResult> != null
     */
    public abstract void addChildResult(Result childResult);

}
