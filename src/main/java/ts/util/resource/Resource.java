package ts.util.resource;

/**
 * キーに対応する文字列を保持するリソースです。
 */
public interface Resource {

    /**
     * 値を持たないリソースです。どのキーにも空文字を返します。
     */
    public static final Resource EMPTY = new Resource() {
        public String getFirstValue(String key) {
            return "";
        }
    };

    /**
     * キーに対応する最初の値を返します。
     * @param key キー
     * @return 値、キーが無い場合は空文字
     */
    public String getFirstValue(String key);
}
