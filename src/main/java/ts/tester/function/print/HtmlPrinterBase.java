/*
 * Renders a finished test tree into one HTML file by filling templates held in a resource. Callers
 * obtain _CaseResult nodes from createCaseResult. When testEnded receives the root, it builds a
 * map with the root under "test" and a current case under "case". outputHtmlFile then writes the
 * header, the pre-cases section, one case block per direct child of the root, the post-cases
 * section and the footer, in that order. getReplacedString expands each template: it scans for %
 * escapes, replaceArgument resolves each %{...} placeholder against the map, and convertToHtml
 * escapes the resolved value.
 */
package ts.tester.function.print;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ts.tester.function.CaseResult;
import ts.tester.function.CheckResult;
import ts.tester.function.Result;
import ts.tester.function.ResultType;
import ts.util.resource.PropertyResource;
import ts.util.resource.Resource;

/**
 * <p>
 * テスト結果をHTMLに変換するためのクラスです。
 * テスト全体およびテストケースの情報を対象としています。
 * </p>
 * <p>
 * テンプレートに指定のキーを設定すると、
 * 対応した文字列に置き換えることが出来ます。
 * <br>
 * * %{test.name}: テストの名前を表示します。
 * <br>
 * * %{test.judge}: pass, rejectを表示します。
 * <br>
 * * %{test.check}: 自動チェックの項目数を表示します。
 * <br>
 * * %{case.name}: ケースの名前を表示します。
 * <br>
 * * %{case.judge}: pass, rejectを表示します。
 * 
 * </p>
 * <p>
 * テンプレートのリソースは、指定キーに値を設定することでテンプレートとします。
 * <br>
 * 指定キー: 
 * <br>
 * テスト項目全体ヘッダ部 KEY_HEADER
 * <br>
 * テスト項目全体ケース項目前 KEY_PRECASES
 * <br>
 * テスト項目ケース部 KEY_CASE
 * <br>
 * テスト項目全体ケース項目後 KEY_POSTCASES
 * <br>
 * テスト項目全体フッタ部 KEY_FOOTER
 * </p>
 */
public class HtmlPrinterBase extends AbstractPrinter {

// Defined Key to manage Properties.
    /** HTML出力先ファイルパスのキー定義です。 */
    protected final static String KEY_TOFILE =
        "printer.html.toFile";
    /** 結果出力用のHTMLヘッダ部に対するキー定義です。 */
    protected final static String KEY_HEADER =
        "printer.html.format.header";
    /** テストケースリストの項目一覧の先頭部に対するキー定義です。 */
    protected final static String KEY_PRECASES =
        "printer.html.format.precases";
    /** テストケース1つに対する出力フォーマットの設定に対するキー定義です。 */
    protected final static String KEY_CASE =
        "printer.html.format.case";
    /** テストケースリストの項目一覧の末尾部に対するキー定義です。 */
    protected final static String KEY_POSTCASES =
        "printer.html.format.postcases";
    /** 結果出力用のHTMLフッタ部に対するキー定義です。 */
    protected final static String KEY_FOOTER =
        "printer.html.format.footer";

    // Defined keys
    /** テンプレート上で、置換指定の開始を表す文字です。 */
    protected final static char PREFIX_CHAR = '%';
    /** 改行文字列です。 */
    protected final static String EOL =
        System.getProperty("line.separator");
    /** html.properties上で、テスト全体を表すキーです。 */
    protected final static String FMT_TEST = "test";
    /** html.properties上で、テストケースを表すキーです。 */
    protected final static String FMT_CASE = "case";
    /** html.properties上で、テスト名を表すキーです。 */
    protected final static String OPT_NAME = ".name";
    /** html.properties上で、テストクラスの最終名を表すキーです。 */
    protected final static String OPT_LASTNAME = ".lastname";
    /** html.properties上で、テストクラスのパッケージ名をディレクトリで示したものを表すキーです。 */
    protected final static String OPT_PACKAGEDIR = ".package-dir";
    /** html.properties上で、ツール名を表すキーです。 */
    protected final static String OPT_TESTER = ".tester";
    /** html.properties上で、日時を表すキーです。 */
    protected final static String OPT_DATE = ".date";
    /** html.properties上で、ポジ・ネガの判定を表すキーです。 */
    protected final static String OPT_JUDGE = ".judge";
    /** html.properties上で、(testメソッド内で呼び出される)checkXxxx系メソッド数を表すキーです。 */
    protected final static String OPT_CHECK = ".check";
    /** html.properties上で、自動判定の判定結果、OKの数を表すキーです。 */
    protected final static String OPT_GOOD = ".good";
    /** html.properties上で、自動判定の判定結果、NGの数を表すキーです。 */
    protected final static String OPT_NOGOOD = ".nogood";
    /** html.properties上で、既知のバグあり項目数を表すキーです。 */
    protected final static String OPT_KNOWNBUG = ".knownbug";
    /** html.properties上で、ケースの内部に含まれる子ケースの数を表すキーです。 */
    protected final static String OPT_CHILD = ".child";
    /** html.properties上で、判定結果が無い項目数を表すキーです。 */
    protected final static String OPT_EMPTY = ".empty";
    /** html.properties上で、判定保留となる項目数を表すキーです。 */
    protected final static String OPT_INCOMPLETE = ".incomplete";
    /** html.properties上で、テストケースの連番を表すキーです。 */
    protected final static String OPT_INDEX = ".index";
    /** html.properties上で、テストのコメントを表すキーです。 */
    protected final static String OPT_MESSAGE = ".message";



    /**
     * Value returned for %{test.tester}. It starts empty, so an instance built by the protected
     * constructor still has a usable name.
     */
    private String testerName_ = "";
    /**
     * Template source, read only through getResource. It starts as Resource.EMPTY, so an instance
     * from the protected constructor, or one whose default load failed, still holds a resource
     * object.
     */
    private Resource htmlRes_  = Resource.EMPTY; 

    /**
     * <p>リソースを読み込まずにインスタンスを作成します。</p>
     */
    protected HtmlPrinterBase() {}

    /**
     * <p>
     * ツール名を指定してインスタンスを作成し、
     * デフォルトのHTMLテンプレートを読み込みます。
     * </p>
     * @param testerName ツール名を指定します。
     */
    public HtmlPrinterBase(String testerName) {
        setTesterName(testerName);
        // Because loadDefaultResource catches its own exceptions, this constructor completes even
        // when the default templates cannot be loaded; the resource then stays empty.
        this.loadDefaultResource();
    }

    /**
     * <p>
     * デフォルトのHTMLテンプレートをクラスパスからロードします。
     * </p>
     */
    protected void loadDefaultResource() {
        try {
            // The anonymous subclass overrides getInputStream so the stream comes from the system
            // class loader for this fixed classpath path, whatever file name it is given.
            htmlRes_ = new PropertyResource(
                "ts/tester/function/print/html.properties") {
                protected InputStream getInputStream(String fileName)
                    throws FileNotFoundException, IOException
                {
                    return ClassLoader.getSystemResourceAsStream(
                        "ts/tester/function/print/html.properties");
                }
            };
        } catch (Exception e) {
            // Any exception from building the resource is printed to standard error and replaced
            // by Resource.EMPTY instead of being thrown to the caller.
            System.err.println(e.toString());
            htmlRes_ = Resource.EMPTY;
        }
    }

    /**
     * <p>
     * ツール名とHTMLテンプレートのリソースを指定してインスタンスを作成します。
     * </p>
     * @param testerName ツール名を指定します。
     * @param resource HTMLの出力フォーマット定義文字列の格納されたリソースです。
     */
    public HtmlPrinterBase(String testerName, Resource resource) {
        // This check runs only when assertions are enabled; with them off, a null resource is
        // stored as given.
        assert resource != null : "@param:resource is null."; // for assert
        setTesterName(testerName);
        htmlRes_= resource;
    }

    /**
     * <p>保持するリソースのインスタンスを返します。</p>
     * @return リソースのインスタンスを返します。
     */
    protected Resource getResource() {
        // getReplacedString reads templates only through this method, so an overriding subclass
        // can supply its own templates without touching htmlRes_.
        return this.htmlRes_;
    }

    /**
     * <p>
     * ツール名を設定します。
     * </p>
     * @param testerName ツール名です。
     */
    public void setTesterName(String testerName) {
        assert testerName != null : "@param:testerName is null."; //$ for assert
        testerName_ = testerName;
    }

    /**
     * <p>
     * 登録されたツール名を取得します。
     * </p>
     * @return 登録されたツール名を返します。
     */
    protected String getTesterName() {
        return testerName_;
    }

    /**
     * <p>
     * CaseResultクラスのインスタンスを作成します。
     * </p>
     * @param name  テスト対象の名前です。
     * @param root ルートのテストオブジェクトです。
     */
    public CaseResult createCaseResult(String name, CaseResult root) {
        // The given root becomes the parent of the new node. testEnded and the placeholder lookup
        // both work only on _CaseResult nodes.
        return new _CaseResult(name, root);
    }
        
    /**
     * <p>テストケース全てが終わったときに呼び出されます。</p>
     * <p>このオブジェクトから必要な情報を抽出してHTMLを出力します。</p>
     * @param root テスト全体のテスト結果を格納したCaseResultが渡されます。
     */
    public void testEnded(CaseResult root) {
        assert root != null : "@param:root is null."; //$ for assert
        assert root instanceof _CaseResult : "@param:root is an instance of unsupported CaseResult class."; //$ for assert

        // The map keys are "test" and "case", the same prefixes the placeholder resolver matches.
        // So %{test.x} reads the root and %{case.x} reads whichever child is current.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(FMT_TEST, root);
        Iterator<Result> it = ((_CaseResult)root).resultList().iterator();
        // Preloading the first child lets the header, pre-cases and file-name templates use
        // %{case...} values. With no children the entry is absent, and those placeholders render
        // "--".
        if (it.hasNext()) map.put(FMT_CASE, it.next());
        outputHtmlFile(map);
    }

    /**
     * <p>
     * HTML出力処理を行います。
     * </p>
     * @param map テンプレート変換用をCaseResultと関連づけた情報です。
     */
    protected void outputHtmlFile(Map<String, Object> map) {
        FileWriter fileWriter = null;
        try {
            // The output path is itself expanded from the KEY_TOFILE template, so it can contain
            // placeholders such as %{test.package-dir}. Their values also pass through
            // convertToHtml, so a <, > or & in a value enters the path as a numeric reference.
            String fileName = getReplacedString(KEY_TOFILE, map);
            File parentDir = (new File(fileName)).getParentFile();
            // Missing parent directories are created first. The result of mkdirs is not checked,
            // so if creation fails, the FileWriter below throws and the catch block reports it.
            if (parentDir != null && !parentDir.exists())
            {
                parentDir.mkdirs();
            }

            fileWriter = new FileWriter(fileName);
            PrintWriter out = new PrintWriter(fileWriter);
            // Each println ends the section with the platform line separator, and each flush
            // pushes the text to the file before the next section is built.
            out.println(getReplacedString(KEY_HEADER,   map));
            out.flush();
            out.println(getReplacedString(KEY_PRECASES, map));
            out.flush();
            // Only the root's direct children get a case block. Deeper nodes show up only through
            // the counts of their ancestors.
            Iterator<Result> it
                = ((_CaseResult)map.get(FMT_TEST)).resultList().iterator();
            while (it.hasNext()) {
                // Each child is placed under "case" for one rendering of KEY_CASE, then the
                // previous value is put back. The post-cases and footer templates therefore see
                // the same case value the header saw.
                Object oldObj = map.put(FMT_CASE, it.next());
                out.println(getReplacedString(KEY_CASE, map));
                out.flush();
                map.put(FMT_CASE, oldObj);
            }
            out.println(getReplacedString(KEY_POSTCASES, map));
            out.flush();
            out.println(getReplacedString(KEY_FOOTER,   map));
            out.flush();
        } catch (Exception e) {
            // Any exception, including one from opening the file, is printed to standard output
            // and the method returns normally. A partly written file can be left behind.
            System.out.println(e.toString());
        }
        finally {
            // fileWriter stays null if opening failed, so close runs only on a writer that was
            // created. Errors from close are ignored.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    ;
                }
            }
        }
    }

    /**
     * <p>
     * &lt;, &gt;, &amp;を文字参照に、改行コードを&lt;BR&gt;に変換します。
     * </p>
     * @param s 変換する文字列です。
     * @return 変換結果です。
     */
    String convertToHtml(String s) {
        assert s != null : "@param:s is null."; //$ for assert
        // Only <, > and & become numeric references, and only the platform line separator becomes
        // <BR>. With EOL "\r\n", "a<b\r\nc" becomes "a&#60;b<BR>c", while a lone "\n" passes
        // through unchanged.
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '<' :
                buf.append("&#60;");
                break;
            case '>' :
                buf.append("&#62;");
                break;
            case '&' :
                buf.append("&#38;");
                break;
            default :
                // Only characters other than <, > and & reach this check. It compares the
                // remaining text, so a multi-character separator is recognised at its first
                // character.
                if (s.substring(i).startsWith(EOL)) {
                  buf.append("<BR>");
                  // This skips the rest of the separator; the loop's own increment passes its last
                  // character. For "\r\n", i grows by 1 here and by 1 in the loop, landing after
                  // the '\n'.
                  i += EOL.length() - 1;
                } else {
                  buf.append(ch);
                }
                break;
            }
        }
        return buf.toString();
    }

    /**
     * <p>
     * html.propertiesからフォーマット変換された文字列を抽出します。
     * </p>
     * @param key HTML処理用のプロパティキーです。
     * @param objMap 置換処理で使用するオブジェクトです。
     * @return html.propertiesを指定のオブジェクトを用いて変換したものを返します。
     */
    protected String getReplacedString(String key,
                                       Map<String, Object> objMap)
    {
        assert key != null : "@param:key is null."; //$ for assert
        assert objMap != null : "@param:objMap is null."; //$ for assert

        // The template for the key comes from getResource, so a subclass overriding that method
        // changes every template used here.
        String fmt       = getResource().getFirstValue(key);
        StringBuffer buf    = new StringBuffer();
        // isProm is true just after an unescaped '%'. It decides how the next character is
        // treated.
        boolean      isProm = false;
        for (int i = 0; i < fmt.length(); i++) {
            char ch = fmt.charAt(i);
            if (isProm) {
                // "%%" emits a single '%'. Any other character is passed to replaceArgument with
                // the index of the '%', and the loop resumes after the returned index. For
                // example, "%{test.name} 100%%" with the name "Foo" gives "Foo 100%", and "%x" is
                // copied as "%x".
                if (ch == PREFIX_CHAR) buf.append(PREFIX_CHAR);
                else i = replaceArgument(buf, fmt, i - 1, objMap);
                isProm = false;
            } else {
                // A '%' that is the last template character only sets the flag before the loop
                // ends, so it does not appear in the output.
                if (ch == PREFIX_CHAR) isProm = true;
                else                   buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * <p>%{...}の指定を1つ抽出し、変換した文字列をバッファに追加します。</p>
     * <p>
     * サポートされる形式は%{(test|case)<キーの名前>}です。
     * 例えば%{test.name}はテストの名前に変換されます。
     * </p>
     * @param buf 抽出した内容を格納するバッファです。
     * @param fmt html.propertiesから抽出された文字列です。
     * @param i テンプレート文字列から解析中のパターンの先頭位置を指します。
     * @param objMap テンプレートと変換用のオブジェクトを格納したMapです。
     * @return 変換が終了した際の終了位置を返します。
     */
    int replaceArgument(StringBuffer buf, String fmt, int i,
                        Map<String, Object> objMap)
    {
        assert buf != null : "@param:buf is null."; //$ for assert
        assert fmt != null : "@param:fmt is null."; //$ for assert
        assert objMap != null : "@param:objMap is null."; //$ for assert
        assert i >= 0 : "@param:fmt is negative."; //$ for assert
        assert i <= fmt.length() : "@param:fmt is out of bounds."; //$ for assert

        // An empty template returns 0 at once.
        if (fmt.length() == 0) return 0;
        // i points at the '%'. When the next character is not a brace, it is copied together with
        // the '%', and its index is returned so the caller continues after it.
        if (fmt.charAt(i + 1) != '{') {
            buf.append(fmt.substring(i, i + 2));
            return i + 1;
        }
        // The search for the closing brace starts just after the '{', so the key cannot contain
        // '}'.
        int n = fmt.indexOf('}', i + 2);
        if (n < 0) {
            //no match
            buf.append(fmt.substring(i));
            // Without a closing brace, the rest of the template from the '%' onward is copied
            // verbatim. Returning the last index ends the caller's loop.
            return  fmt.length() -1;
        }
        // match.
        String key   = fmt.substring(i + 2, n).trim();
        String value = replaceArgument(key, objMap);
        // Only the substituted value is escaped. Literal template text, including markup, is
        // copied unchanged.
        buf.append(convertToHtml(value));
        return n;
    }

    /**
     * <p>
     * html.propertiesの中の値をmapに格納されたオブジェクトから抽出します。
     * </p>
     * @param key html.propertiesのファイルの中でのキー名です。
     * @param objMap オブジェクトを格納したマップです。
     * @return 取り出した値を文字列に変換したものです。
     */
    protected String replaceArgument(String key,
                                     Map<String, Object> objMap)
    {
        assert key != null : "@param:arg is null."; //$ for assert
        assert objMap != null : "@param:objMap is null."; //$ for assert

        // case.name
        // case.message
        // case.check
        // case.good
        // case.nogood
        // case.knownbug
        // case.child
        // case.empty
        // case.incomplete
        // case.index
        if (key.startsWith(FMT_CASE)) {
            Object obj = objMap.get(FMT_CASE);
            // The case entry is missing or null when the root has no children, and the placeholder
            // then renders "--".
            if (obj == null || !(obj instanceof _CaseResult)) {
                return "--";
            }
            _CaseResult cr = (_CaseResult)obj;
            String type = key.substring(FMT_CASE.length());
            if      (type.equals(OPT_NAME)) {
                return cr.getName();
            } else if (type.equals(OPT_MESSAGE)) {
                return cr.getMessage();
            } else if (type.equals(OPT_JUDGE)) {
                // The result is "reject" as soon as any NG result exists below this node, because
                // count sums over its children.
                return cr.count(ResultType.NG) > 0?"reject":"pass";
            } else if (type.equals(OPT_CHECK)) {
                return String.valueOf(cr.countOfCheckResults());
            } else if (type.equals(OPT_GOOD)) {
                return String.valueOf(cr.count(ResultType.OK));
            } else if (type.equals(OPT_NOGOOD)) {
                return String.valueOf(cr.count(ResultType.NG));
            } else if (type.equals(OPT_KNOWNBUG)) {
                return String.valueOf(cr.count(ResultType.KnownBug));
            } else if (type.equals(OPT_CHILD)) {
                // .child counts direct children only, while .check counts CheckResult nodes at
                // every depth below.
                return String.valueOf(cr.countOfResults());
            } else if (type.equals(OPT_EMPTY)) {
                return String.valueOf(cr.count(ResultType.Empty));
            } else if (type.equals(OPT_INCOMPLETE)) {
                return String.valueOf(cr.count(ResultType.Incomplete));
            } else if (type.equals(OPT_INDEX)) {
                // This is the 1-based position in the parent's list, set by addChildResult. It is
                // 0 for a node never added to a _CaseResult.
                return String.valueOf(cr.getIndex());
            }
        // test.name
        // test.lastname
        // test.package-dir
        // test.message
        // test.tester
        // test.date
        // test.judge
        // test.check
        // test.good
        // test.nogood
        // test.knownbug
        // test.child
        // test.empty
        // test.incomplete
        } else if (key.startsWith(FMT_TEST)) {
            // The test branch adds lastname, package-dir, tester and date but has no index option,
            // so %{test.index} renders "--".
            Object obj = objMap.get(FMT_TEST);
            if (obj == null || !(obj instanceof _CaseResult)) return "--";
            _CaseResult cr = (_CaseResult)obj;
            String type = key.substring(FMT_TEST.length());
            if      (type.equals(OPT_NAME)) {
                return cr.getName();
            } else if (type.equals(OPT_LASTNAME)) {
                return getClassLastName(cr.getName());
            } else if (type.equals(OPT_PACKAGEDIR)) {
                return getPackageDir(cr.getName());
            } else if (type.equals(OPT_MESSAGE)) {
                return cr.getMessage();
            } else if (type.equals(OPT_TESTER)) {
                return testerName_;
            } else if (type.startsWith(OPT_DATE)) {
                // A bare "test.date" uses the pattern yyyy-MM-dd HH:mm:ss.
                if (type.length() == OPT_DATE.length()) {
                    return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
                } else {
                    try {
                        // The text after the first comma becomes the SimpleDateFormat pattern. For
                        // ".date,yyyy/MM/dd" the comma is at 5, giving "yyyy/MM/dd". With no
                        // comma, indexOf gives -1, so the whole remainder, ".date" included,
                        // becomes the pattern.
                        String f = type.substring(type.indexOf(',', OPT_DATE.length()) + 1).trim();
                        return (new SimpleDateFormat(f)).format(new Date());
                    } catch (Exception e) {
                        // An invalid pattern makes SimpleDateFormat throw, and the default pattern
                        // is used instead. Every call formats the current time, so dates rendered
                        // in different sections can differ.
                        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
                    }
                }
            } else if (type.equals(OPT_JUDGE)) {
                return cr.count(ResultType.NG) > 0?"reject":"pass";
            } else if (type.equals(OPT_CHECK)) {
                return String.valueOf(cr.countOfCheckResults());
            } else if (type.equals(OPT_GOOD)) {
                return String.valueOf(cr.count(ResultType.OK));
            } else if (type.equals(OPT_NOGOOD)) {
                return String.valueOf(cr.count(ResultType.NG));
            } else if (type.equals(OPT_KNOWNBUG)) {
                return String.valueOf(cr.count(ResultType.KnownBug));
            } else if (type.equals(OPT_CHILD)) {
                return String.valueOf(cr.countOfResults());
            } else if (type.equals(OPT_EMPTY)) {
                return String.valueOf(cr.count(ResultType.Empty));
            } else if (type.equals(OPT_INCOMPLETE)) {
                return String.valueOf(cr.count(ResultType.Incomplete));
            }
        }
        return "--";
    }

    /**
     * <p>パッケージ名をディレクトリ表記に変換します。</p>
     * @param className 変換対象のクラス名です。
     * @return ディレクトリ表記の内容を返します。
     */
    protected String getPackageDir(String className) {
        assert className != null : "@param:className is null."; // for assert
        int point = className.lastIndexOf('.');
        // For "a.b.C" this gives "a/b". A name with no dot, or whose only last dot is at index 0,
        // gives ".".
        if (point <= 0) return ".";
        return className.substring(0, point).replace('.', '/');
    }

    /**
     * <p>パッケージ名が含まれたクラス名から、最終部のクラス名のみを取り出します。</p>
     * @param className 取り出すクラス名の元となる変数です。
     * @return 名前のみを含むクラス名を取り出します。
     */
    protected String getClassLastName(String className) {
        assert className != null : "@param:className is null."; // for assert
        int point = className.lastIndexOf('.');
        // For "a.b.C" this gives "C". A name without a dot is returned whole.
        if (point < 0) return className;
        // A name ending in a dot has nothing after it, so the empty string is returned.
        if (point >= className.length() - 1) return "";
        return className.substring(point + 1);
    }

    /**
     * <p>
     * HTMLPrinter専用のCaseResultです。
     * </p>
     */
    protected class _CaseResult extends CaseResult {
        /**
         * Child results in the order they were added. This list is the only input to count,
         * countOfResults, countOfCheckResults and the case loop in outputHtmlFile.
         */
        private List<Result> resultLst_= new LinkedList<Result>();
        /**
         * The 1-based position in the parent's child list. It stays 0 until the node is added to a
         * _CaseResult.
         */
        private int index_ = 0;
        // Constructor.
        _CaseResult(String name, CaseResult parent) {
            super(name, parent);
        }
        public List<Result> resultList() {return resultLst_;}

        public int count(ResultType type) {
            assert type != null : "@param:type is null."; //$ for assert
            int n = 0;
            for (Iterator<Result>it = resultList().iterator(); it.hasNext();) {
                // Each child's count is added. For a nested _CaseResult child this recurses, so
                // the totals cover the whole subtree below this node.
                n += it.next().count(type);
            }
            return n;
        }
        public void addChildResult(Result result) {
            assert result != null : "@param:result is null."; // for assert
            assert result != this: "@param:result == this"; // for assert
            // The list size right after adding is the new child's 1-based position. A node added
            // twice keeps the later position.
            resultLst_.add(result);
            if (result instanceof _CaseResult) {
                ((_CaseResult)result).index_
                    = resultLst_.size();
            }
        }
        int getIndex() {return index_;}
        int countOfResults() {return resultLst_.size();}
        int countOfCheckResults() {return countOfCheckResults(this);}

        int countOfCheckResults(Result r) {
            assert r != null : "@param:result is null."; // for assert
            // A CheckResult counts as 1 and any other non-case result as 0. Case nodes recurse
            // over their children, so a root with two child cases holding 2 and 3 checks reports
            // 5.
            if (r instanceof CheckResult) return 1;
            if (!(r instanceof _CaseResult)) return 0;
            _CaseResult cr = (_CaseResult)r;
            int n = 0;
            for (Iterator<Result> it = cr.resultLst_.iterator();
                 it.hasNext();)
            {
                n += countOfCheckResults(it.next());
            }
            return n;
        }
    }
}
