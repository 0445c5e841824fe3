/*
 * Measures test coverage by launching a separate JVM that runs a class's main method under the
 * Java Debug Interface and counting what the target does through debug events. Setters configure
 * the class path, VM options, class patterns, streams and printer and must be called before run.
 * run launches the VM, enables class-prepare and method entry and exit requests filtered by the
 * patterns, then loops over events until the VM dies or disconnects. On each class load it sets a
 * breakpoint on every line. Each event goes first to a subclass hook, then to the CoveragePrinter,
 * while two threads copy the target's stdout and stderr.
 */
package ts.tester.coverage;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.connect.VMStartException;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.MethodEntryRequest;
import com.sun.jdi.request.MethodExitRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ts.util.Trio;

/**
 * テストカバレッジを測定するためのクラスです。
 * 測定結果の出力方法は{@link CoveragePrinter}を使用してください。
 * 
 * <pre>
 * [処理するイベント]
 * ClassPrepareEvent  クラスがロードされた時
 * BreakpointEvent    ブレイクポイントを通過した時
 * MethodEntryEvent   メソッドを呼び出した時
 * MethodExitEvent    メソッドから戻った時
 * VMDeathEvent       VMが終了した時
 * VMDisconnectEvent  TargetVMが切断された時
 * </pre>
 * 
 * @see CoveragePrinter
 */
public abstract class Coverage {

    /**
     * Entries are joined with the platform path separator by addClassPath; when empty, no
     * -classpath option is passed.
     */
    private StringBuffer classPath_ = new StringBuffer();
    /**
     * Inserted verbatim into the launch command before the main class name.
     */
    private String vmOptions_ = "";

    //! テスト実行クラス
    private Class<?> execClass_;
    //! コマンド引数
    private String commandArgs_;

    //! ソースファイルのベースパス
    private String sourceBasePath_;

    /**
     * Used as JDI class filters, so a pattern may only start or end with '*', such as ts.tester.*.
     */
    private List<String> targetClassPatternLst_ = new LinkedList<String>();
    /**
     * How these combine with the target patterns depends on classFilterType_; see
     * enableEventRequest.
     */
    private List<String> exclusionClassPatternLst_ = new LinkedList<String>();
    //! フィルタリングのタイプ
    private FilterType classFilterType_ = FilterType.ALLOW_DENY_ALLOW;

    /**
     * Receives the target's stdout, while its stderr goes to errorStream_.
     */
    private OutputStream outputStream_ = System.out;
    private OutputStream errorStream_ = System.err;
    /**
     * Only the stdout copy uses this writer; stderr always gets a fresh ObjectWriter.
     */
    private ObjectWriter objectWriter_ = DEFAULT_OBJECT_WRITER;
    /**
     * Static, so every Coverage that never calls setObjectWriter shares this one instance.
     */
    private static ObjectWriter DEFAULT_OBJECT_WRITER = new ObjectWriter();

    /**
     * CoveragePrinter.NULL stays in place unless setPrinter is called, and it still receives every
     * hook call.
     */
    private CoveragePrinter printer_ = CoveragePrinter.NULL;

    /**
     * Read in enableEventRequest: false still creates the method requests but leaves them
     * disabled, so entryMethod or exitMethod is never called.
     */
    private boolean eventOfEntryMethodEnabled_ = true;
    private boolean eventOfExitMethodEnabled_ = true;

    /**
     * オブジェクトのコンストラクタです。<p>
     * @param cls テスト実行クラス
     */
    public Coverage(Class<?> cls) {
        // An empty command string launches main with no arguments.
        setExecClass(cls, "");
    }

    /**
     * オブジェクトのコンストラクタです。<p>
     * @param cls テスト実行クラス
     * @param cmd 実行時のコマンド引数列
     */
    public Coverage(Class<?> cls, String cmd) {
        setExecClass(cls, cmd);
    }

    /**
     * 指定のクラスフィルタリングのタイプです。
     */
    public static enum FilterType {
        ALLOW_DENY_ALLOW, // デフォルトの適用順序
        DENY_ALLOW_DENY
    }

    /**
     * カバレッジデータを出力するためのプリンタを設定します。
     * @param printer プリンタ
     */
    public void setPrinter(CoveragePrinter printer) {
        assert printer != null : "@param:printer is null.";

        printer_ = printer;
    }

    /**
     * クラスフィルタリングの機能を指定します。
     * 既定はALLOW_DENY_ALLOWが適用されます。
     * @param filterType フィルタリングの指定
     */
    public void setClassFilterType(FilterType filterType) {
        assert filterType != null : "@param:filterType is null.";

        classFilterType_ = filterType;
    }

    /**
     * 起動する仮想マシンのクラスパスを追加します。
     * @param path クラスパス
     */
    public void addClassPath(String path) {
        assert path != null : "@param:path is null.";

        // Example: adding a then b gives a:b on Unix and a;b on Windows.
        if(classPath_.length() > 0) {
            classPath_.append(File.pathSeparator);
        }
        classPath_.append(path);
    }

    /**
     * カバレッジ対象とするクラスのパターンを指定します。
     * @param classPattern クラスのパターン
     */
    public void addTargetClassPattern(String classPattern) {
        assert classPattern != null : "@param:classPattern is null.";

        targetClassPatternLst_.add(classPattern);
    }

    /**
     * カバレッジ対象外となるクラスのパターンを指定します。
     * @param classPattern クラスのパターン
     */
    public void addExclusionClassPattern(String classPattern) {
        assert classPattern != null : "@param:classPattern is null.";

        exclusionClassPatternLst_.add(classPattern);
    }

    /**
     * jdi.MethodEntryEventのイベント通知を発行するか否かの値を設定します。
     * @param enabled 通知を受ける場合はtrue。
     */
    public void setEventOfEntryMethodEnabled(boolean enabled) {
        eventOfEntryMethodEnabled_ = enabled;
    }

    /**
     * jdi.MethodExitEventのイベント通知を発行するか否かの値を設定します。
     * @param enabled 通知を受ける場合はtrue。
     */
    public void setEventOfExitMethodEnabled(boolean enabled) {
        eventOfExitMethodEnabled_ = enabled;
    }

    /**
     * 仮想マシン起動時のオプションを指定します。
     * @param options JVMのオプション列
     */
    public void setVMOptions(String options) {
        assert options != null : "@param:options is null.";

        vmOptions_ = options;
    }

    /**
     * カバレッジ測定時に実行するクラスを設定します。
     * @param cls 実行対象となるクラス
     * @param cmd 実行時のコマンド引数列
     */
    public void setExecClass(Class<?> cls, String cmd) {
        assert cls != null : "@param:execClass is null.";
        assert cmd != null : "@param:commandArgs is null.";
        // hasMainFunction runs only when assertions are enabled, so without -ea a class lacking a
        // static main is accepted here.
        assert hasMainFunction(cls) : "@param;execClass does not have main function.";

        execClass_ = cls;
        commandArgs_ = cmd;
    }

    /**
     * ソースファイルのベースとなるディレクトリ位置を指定します。
     * @param path ソースファイルのパス
     */
    public void setSourceBasePath(String path) {
        assert path != null : "@param:path is null.";

        sourceBasePath_ = path;
    }

    /**
     * 指定したクラスがmain関数を実装しているか判定します。
     * @param cls クラス
     * @return 実装している場合はtrue
     */
    private boolean hasMainFunction(Class<?> cls) {
        try {
            // getDeclaredMethod throws NoSuchMethodException when the class declares no
            // main(String[]), and the catch turns that into false. A non-static main is rejected
            // as well, while public access is not checked.
            if(!Modifier.isStatic(cls.getDeclaredMethod("main", new Class[] { String[].class }).getModifiers())) {
                /* String[]引数のmainがstaticでない場合 */
                return false;
            }
        } catch(Exception e) {
            return false;
        }
        return true;
    }

    /**
     * テスト実行時の標準出力ストリームを指定します。
     * 既定の出力先は、"System.out"です。
     * @param outstream 出力ストリーム
     */
    public void setOutputStream(OutputStream outstream) {
        assert outstream != null : "@param:outstream is null.";

        outputStream_ = outstream;
    }

    /**
     * テスト実行時の標準エラーストリームを指定します。
     * 既定の出力先は、"System.err"です。
     * @param errstream 出力ストリーム
     */
    public void setErrorStream(OutputStream errstream) {
        assert errstream != null : "@param:errstream is null.";

        errorStream_ = errstream;
    }

    /**
     * テスト実行時の標準出力のストリームデータを書き込むオブジェクトライタを設定します。
     * 既定では、デフォルトコンストラクタで生成したオブジェクトを設定しています。
     * @param objWriter オブジェクトライタ
     */
    public void setObjectWriter(ObjectWriter objWriter) {
        assert objWriter != null : "@param:objWriter is null.";

        objectWriter_ = objWriter;
    }

    /**
     * カバレッジを測定します。
     * @throws Exception メソッド実行時の例外
     */
    public void run() throws Exception {
        // The order matters: requests must be enabled in prepareVM before executeVM resumes the
        // first event set, or classes loaded after that would report no events.
        final VirtualMachine vm = launchVM();
        prepareVM(vm);
        executeVM(vm);
    }

    /**
     * 指定したクラスによるJVMの仮想マシンを起動します。
     * @return 起動された仮想マシン
     * @throws IOException 起動に失敗した時
     * @throws VMStartException 仮想マシンの開始に失敗した時
     */
    protected VirtualMachine launchVM()
        throws IOException, VMStartException
    {
        // The default launching connector starts a new JVM whose command line comes from the main
        // argument built below.
        final LaunchingConnector launcher = Bootstrap.virtualMachineManager().defaultConnector();

        /* コマンドの作成 */
        Map<String, Connector.Argument> arguments = launcher.defaultArguments();
        // The "main" connector argument holds the class name and its arguments, and here also the
        // options placed in front of them.
        Connector.Argument arg = arguments.get("main");
        StringBuffer valsb = new StringBuffer();
        if(classPath_.length() > 0) {
            // Example: class path a:b, options -Xmx64m, class ts.Foo and arguments x y give
            // -classpath "a:b" -Xmx64m ts.Foo x y.
            valsb.append("-classpath \"").append(classPath_).append("\" ");
        }
        valsb.append(vmOptions_).append(" ");
        valsb.append(execClass_.getName());
        if(commandArgs_.length() > 0) {
            valsb.append(" ").append(commandArgs_);
        }
        arg.setValue(valsb.toString());

        /* 作成したコマンドを実行します */
        try {
            return launcher.launch(arguments);
        } catch(VMStartException e){
            throw e;
        } catch(IOException e){
            throw e;
        } catch(Exception e) {
            /* その他の例外はIOExceptionとして送出する */
            IOException ex = new IOException(e.getMessage(), e);
            // The wrapper keeps the original as its cause and reuses its message and stack trace,
            // so the failure reads as if the launch threw IOException itself.
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        }
    }

    /**
     * 仮想マシン実行前にデバッグイベントの要求を有効にします。
     * @param vm 仮想マシン
     */
    protected void prepareVM(VirtualMachine vm) {
        assert vm != null : "@param:vm is null.";

        // Turns off JDI's own trace output for this connection.
        vm.setDebugTraceMode(VirtualMachine.TRACE_NONE);
        enableEventRequest(vm);
        // The printer is told only after all requests exist.
        printer_.prepareCoverage(this);
    }

    /**
     * クラスフィルタリングの設定に従ってデバッグイベントの要求を有効にします。
     * @param vm 仮想マシン
     */
    private void enableEventRequest(VirtualMachine vm) {
        EventRequestManager mgr = vm.eventRequestManager();

        // Covers every class except the excluded ones, then lets back in the excluded ones that
        // also match a target pattern; the two request groups never match the same class.
        if(FilterType.ALLOW_DENY_ALLOW.equals(classFilterType_)) {
            ClassPrepareRequest classPrepareReq = mgr.createClassPrepareRequest();
            MethodEntryRequest methodEntryReq = mgr.createMethodEntryRequest();
            MethodExitRequest methodExitReq = mgr.createMethodExitRequest();
            classPrepareReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
            methodEntryReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
            methodExitReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);

            /*
             * 除外パターン以外のクラスを対象にする
             */
            for(String excludePattern : exclusionClassPatternLst_) {
                // Exclusions go only on this first set. JDI reports an event for each enabled
                // request it matches, so the target requests below take only excluded classes.
                classPrepareReq.addClassExclusionFilter(excludePattern);
                methodEntryReq.addClassExclusionFilter(excludePattern);
                methodExitReq.addClassExclusionFilter(excludePattern);
            }

            // With no exclusion patterns this set has no filter, covers every class, and the loop
            // below creates nothing, so target patterns then have no effect.
            classPrepareReq.enable();
            methodEntryReq.setEnabled(eventOfEntryMethodEnabled_); // ここでイベント通知の設定
            methodExitReq.setEnabled(eventOfExitMethodEnabled_); // ここでイベント通知の設定

            /*
             * 対象パターンのクラスを追加する
             */
            for(String classPattern : targetClassPatternLst_) {
                // Each pattern and exclusion pair gets its own requests because all filters on one
                // request must match: the class fits the pattern and is excluded above.
                for(String excludePattern : exclusionClassPatternLst_) {
                    classPrepareReq = mgr.createClassPrepareRequest();
                    methodEntryReq = mgr.createMethodEntryRequest();
                    methodExitReq = mgr.createMethodExitRequest();
                    classPrepareReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
                    methodEntryReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
                    methodExitReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);

                    // Example: target ts.* and exclusion ts.util.* give a set for classes matching
                    // both, that is the ts.util classes the first set left out.
                    classPrepareReq.addClassFilter(classPattern);
                    methodEntryReq.addClassFilter(classPattern);
                    methodExitReq.addClassFilter(classPattern);
                    classPrepareReq.addClassFilter(excludePattern);
                    methodEntryReq.addClassFilter(excludePattern);
                    methodExitReq.addClassFilter(excludePattern);

                    classPrepareReq.enable();
                    methodEntryReq.setEnabled(eventOfEntryMethodEnabled_); // ここでイベント通知の設定
                    methodExitReq.setEnabled(eventOfExitMethodEnabled_); // ここでイベント通知の設定
                }
            }

        } else {
            // Only classes that match a target pattern and no exclusion pattern report events.
            ClassPrepareRequest classPrepareReq = mgr.createClassPrepareRequest();
            MethodEntryRequest methodEntryReq = mgr.createMethodEntryRequest();
            MethodExitRequest methodExitReq = mgr.createMethodExitRequest();
            classPrepareReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
            methodEntryReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
            methodExitReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);

            /*
             * 全クラスを除外して、指定されたもののみ入れる
             */
            classPrepareReq.addClassExclusionFilter("*");
            // The "*" exclusion matches every class, so this first set never reports anything.
            methodEntryReq.addClassExclusionFilter("*");
            methodExitReq.addClassExclusionFilter("*");

            classPrepareReq.enable();
            methodEntryReq.setEnabled(eventOfEntryMethodEnabled_); // ここでイベント通知の設定
            methodExitReq.setEnabled(eventOfExitMethodEnabled_); // ここでイベント通知の設定

            // Each target pattern gets its own set, and within one request every filter must hold,
            // so a class reports only when it matches this pattern and none of the exclusions.
            // Example: target ts.* with exclusion ts.util.* admits ts.tester.Tester but not
            // ts.util.Trio.
            for(String classPattern : targetClassPatternLst_) {
                classPrepareReq = mgr.createClassPrepareRequest();
                methodEntryReq = mgr.createMethodEntryRequest();
                methodExitReq = mgr.createMethodExitRequest();
                classPrepareReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
                methodEntryReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);
                methodExitReq.setSuspendPolicy(EventRequest.SUSPEND_ALL);

                classPrepareReq.addClassFilter(classPattern);
                methodEntryReq.addClassFilter(classPattern);
                methodExitReq.addClassFilter(classPattern);
                for(String excludePattern : exclusionClassPatternLst_) {
                    classPrepareReq.addClassExclusionFilter(excludePattern);
                    methodEntryReq.addClassExclusionFilter(excludePattern);
                    methodExitReq.addClassExclusionFilter(excludePattern);
                }

                classPrepareReq.enable();
                methodEntryReq.setEnabled(eventOfEntryMethodEnabled_); // ここでイベント通知の設定
                methodExitReq.setEnabled(eventOfExitMethodEnabled_); // ここでイベント通知の設定
            }
        }
    }

    /**
     * 「VMが終了」または「TargetVMの切断」イベントまでイベントを待ち受けして、
     * 受け取ったイベントに応じたメソッド「handleEvent」を呼び出します。
     * @param vm 仮想マシン
     * @throws Exception イベント処理時のエラー
     */
    protected void executeVM(VirtualMachine vm)
        throws Exception
    {
        assert vm != null : "@param:vm is null.";

        boolean isRunning = true;

        /* ターゲットからのstdout, stderr 出力を受け取るように設定 */
        Process process = vm.process();
        // Both threads copy until the target closes its stream, so they end when the target
        // process ends.
        StreamRedirectThread outThd = new StreamRedirectThread(process.getInputStream(), outputStream_, objectWriter_);
        StreamRedirectThread errThd = new StreamRedirectThread(process.getErrorStream(), errorStream_, new ObjectWriter());
        outThd.start();
        errThd.start();

        while (isRunning) {
            EventQueue evtQue = vm.eventQueue();
            EventSet evtSet = null;
            try {
                // remove blocks until the target posts the next event set; every request suspends
                // all threads, so the target stays stopped while the set is handled.
                evtSet = evtQue.remove();
                for (Event evt : evtSet) {
                    handleEvent(evt); // イベントハンドリング
                    // handleEvent still sees the death or disconnect event before the loop ends;
                    // other events left in the same set are not handled.
                    if (evt instanceof VMDisconnectEvent || evt instanceof VMDeathEvent) {
                        isRunning = false;
                        break;
                    }
                }
            } catch (Exception e) {
                // The target is ended, not left suspended with its streams open.
                evtSet = null;
                process.destroyForcibly();
                throw e;
            } finally {
                // Null when remove threw or after the catch ran, so a failed set is not resumed.
                if(evtSet != null){
                    // Required because every request uses SUSPEND_ALL; without it the target stays
                    // frozen.
                    evtSet.resume(); // Thread をresume
                }
            }
        }

        // Waiting for both copy threads means all target output is written before the printer's
        // postCoverage runs.
        outThd.join();
        errThd.join();

        printer_.postCoverage(this);
    }

    /**
     * JDIから受け取るイベントのハンドリングを行います。
     * 派生したクラスの実装で値を設定します。
     * @param evt イベント
     * @throws Exception カバレッジデータを加算時の例外
     */
    protected void handleEvent(Event evt)
        throws Exception
    {
        /*
         * クラスがロードされた場合、
         * ClassPrepareEvent イベントが発生する
         */
        if(evt instanceof ClassPrepareEvent){
            ClassPrepareEvent evt2 = (ClassPrepareEvent)evt;
            final ReferenceType rtype = evt2.referenceType();

            /* コンストラクションの通知処理 */
            entryClass(rtype);
            // For every event kind below, the subclass hook runs before the printer.
            printer_.entryClass(rtype);

            // 各クラスから、VirtualMachineを取得して、そこからEventRequestManagerを取得する。
            EventRequestManager mgr = rtype.virtualMachine().eventRequestManager();

            // This runs while the target is suspended, so every line has its breakpoint before the
            // class executes. A class without line information, such as a generated one, has no
            // lines to cover.
            try {
                // allLineLocations gives a location for each executable source line of the class.
                for (Location loc : rtype.allLineLocations()) { // Class中のすべての実行行を取得
                    // The breakpoints stay enabled, so passLine is called each time a line runs,
                    // not only the first time.
                    final BreakpointRequest breakpoint = mgr.createBreakpointRequest(loc); // 該当行に対する処理をするためのBreakPoint設定
                    breakpoint.setSuspendPolicy(EventRequest.SUSPEND_ALL); // 全Thread についてスレッド停止設定
                    breakpoint.enable(); // 有効

                    /* コンストラクションの通知処理 */
                    entryLine(loc);
                    // entryLine registers the line as coverable, while passLine later records each
                    // execution of it.
                    printer_.entryLine(loc);
                }
            } catch (AbsentInformationException e) {
                // ignore
            }

        /* メソッド開始イベント */
        }else if(evt instanceof MethodEntryEvent){
            MethodEntryEvent evt2 = (MethodEntryEvent)evt;

            /* コンストラクションの通知処理 */
            final Method mtd = evt2.method();

            // Arrives only when the entry request is enabled; see eventOfEntryMethodEnabled_.
            entryMethod(mtd);
            printer_.entryMethod(mtd);

        /* メソッド終了イベント */
        }else if(evt instanceof MethodExitEvent){
            MethodExitEvent evt2 = (MethodExitEvent)evt;

            /* コンストラクションの通知処理 */
            final Method mtd = evt2.method();

            exitMethod(mtd);
            printer_.exitMethod(mtd);

        /*
         * ブレークポイントまで来るとBreakpointEventイベントが発生します。
         */
        }else if(evt instanceof BreakpointEvent){
            BreakpointEvent bpe = (BreakpointEvent)evt;

            // The location is the breakpoint's line, and each arrival of the event records one
            // more pass.
            passLine(bpe.location());
            printer_.passLine(bpe.location());
        }
    }

    /**
     * カバレッジ測定対象となるクラスの実行行を結果に追加します。
     * @param loc 実行行の位置
     */
    protected abstract void entryLine(Location loc);

    /**
     * カバレッジ測定対象となるクラスのステートメントを通過した時のテスト結果を設定します。
     * @param loc 通過した位置
     */
    protected abstract void passLine(Location loc);

    /**
     * カバレッジ測定による結果にクラスを追加します。
     * @param rtype クラスの型
     */
    protected abstract void entryClass(ReferenceType rtype);

    /**
     * カバレッジ測定による結果にメソッドに流入した記録を加算します。
     * @param mtd メソッド
     */
    protected abstract void entryMethod(Method mtd);

    /**
     * カバレッジ測定による結果にメソッドから流出した記録を加算します。
     * @param mtd メソッド
     */
    protected abstract void exitMethod(Method mtd);

    /**
     * カバレッジ測定によるソースファイルのパス一覧を取得します。
     * @return ソースファイルのパスのコレクション
     */
    public abstract Collection<String> allSourcePaths();

    /**
     * カバレッジ測定によるクラス一覧を取得します。
     * @return クラス名のコレクション
     */
    public abstract Collection<String> allClassNames();

    /**
     * カバレッジ測定による指定されたクラスに定義されたメソッドの
     * メソッドキー一覧を取得します。
     * @param className クラス名
     * @return メソッドキーのコレクション
     */
    public abstract Collection<MethodKey> methodKeysOf(String className);
    
    /**
     * メソッドの識別キーを表します。
     * クラス名、メソッド名、引数型名の順に比較されます。
     * @see com.sun.jdi.Method#signature()
     */
    public static class MethodKey extends Trio<String, String, String> implements Comparable{
        static final long serialVersionUID = -8984651534984062853L;

        /**
         * オブジェクトのコンストラクタです。<p>
         * @param className クラス名
         * @param methodName メソッド名
         * @param argTypeNames 引数型名
         */
        public MethodKey(String className, String methodName, String argTypeNames){
            super();

            assert className != null : "@param:className is null.";
            assert methodName != null : "@param:methodName is null.";
            assert argTypeNames != null : "@param:argTypeNames is null.";

            set(className, methodName, argTypeNames);
        }

        /**
         * クラス名を取得します。
         * @return クラス名
         */
        public String getClassName(){
            return getFirst();
        }

        /**
         * メソッド名を取得します。
         * @return メソッド名
         */
        public String getMethodName(){
            return getSecond();
        }

        /**
         * 引数型名を取得します。
         * @return 引数型名を連結した文字列
         */
        public String getArgTypeNames(){
            return getThird();
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public int compareTo(Object obj)
            throws NullPointerException, ClassCastException
        {
            // The cast throws ClassCastException for any other type, and a null argument throws
            // NullPointerException.
            final MethodKey mkey = (MethodKey)obj;

            int ret;
            // Example: (A, run, I) sorts before (A, run, J), which sorts before (B, a, I): class
            // first, then method, then argument type names.
            ret = getFirst().compareTo(mkey.getFirst());
            if(ret != 0){
                return ret;
            }
            ret = getSecond().compareTo(mkey.getSecond());
            if(ret != 0){
                return ret;
            }
            ret = getThird().compareTo(mkey.getThird());
            return ret;
        }
    }

    /**
     * テスト実行中に発生するストリームデータを書き込むためのスレッドです。
     */
    private class StreamRedirectThread extends Thread {

        private final InputStreamReader streamReader_;
        private final OutputStreamWriter streamWriter_;
        private final ObjectWriter objectWriter_;

        /**
         * 512K chars, which is 1 MiB of memory for each thread.
         */
        private static final int BUFFER_SIZE = 512 * 1024;

        /**
         * コンストラクタ
         * @param in 入力ストリーム
         * @param out 出力ストリーム
         * @param objWriter このストリームのデータを書き込むオブジェクトライタ
         */
        StreamRedirectThread(InputStream in, OutputStream out, ObjectWriter objWriter) {
            super();

            assert in != null : "@param:in is null.";
            assert out != null : "@param:outin is null.";
            assert objWriter != null : "@param:objWriter is null.";

            streamReader_ = new InputStreamReader(in);
            // The reader and writer use the platform default charset, decoding the target's bytes
            // into chars and encoding them back.
            streamWriter_ = new OutputStreamWriter(out);
            objectWriter_ = objWriter;
        }

        /**
         * 出力ストリームへの書き込みを行います。
         */
        @Override
        public void run() {
            char[] bary = null;
            int readLen = -1;

            // The object writer gets this thread's stream writer before any reading starts.
            objectWriter_.setStreamWriter(streamWriter_);

            bary = new char[BUFFER_SIZE];
            while(true){
                /* 入力ストリーム読み出し */
                synchronized(streamReader_){
                    try{
                        // The value -1 comes only at end of stream, when the target closes its
                        // output.
                        readLen = streamReader_.read(bary, 0, bary.length);
                        if(readLen >= 0){
                            // Only the readLen chars just read are passed on; the rest of bary may
                            // still hold data from earlier reads.
                            objectWriter_.writeObjectOrStream(bary, readLen);

                        }else{
                            break;
                        }
                    }catch(Exception e){
                        // A read or write error is printed and the loop reads again.
                        e.printStackTrace(System.err);
                    }
                }
            }
        }
    }
}

/* end of file */
