/*
 * Records JDI line events for the target class into three lazily filled maps: one PassResult per
 * source path, one result per declaring class name, and, per class, one result per method.
 * entryLine gets or creates these in source, class, method order, passes each as the parent of the
 * next, and adds the line number to the method result. passLine asks the source's PassResult to
 * count the line, and that PassResult ignores keys that were never added to it.
 */
package ts.tester.coverage;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 行カバレッジを計測するクラスです。<br>
 */
public class LineCoverage extends Coverage {
    TreeMap<String, PassResult<Integer>> sourcePassMap_ = new TreeMap<String, PassResult<Integer>>();
    TreeMap<String, Result<Integer>> classPassMap_ = new TreeMap<String, Result<Integer>>();
    /**
     * The outer key is the declaring class name. The inner key is built from the method name and
     * its argument type names. The two TreeMaps above are sorted by source path and by class name.
     */
    Map<String, Map<MethodKey, Result<Integer>>> methodPassMap_ = new HashMap<String, Map<MethodKey, Result<Integer>>>();

    /**
     * コンストラクタです。
     * @param targetClass カバレッジを計測する対象のクラスを指定します。
     * @require  Target != null
     */
    public LineCoverage(Class<?> targetClass) {
        super(targetClass);
        // Only line events feed these maps, so method entry and exit events are turned off, and
        // their handlers below do nothing.
        this.setEventOfEntryMethodEnabled(false);
        this.setEventOfExitMethodEnabled(false);
    }

    /**
     * コンストラクタです。
     * @param targetClass カバレッジを計測する対象のクラスを指定します。
     * @param className このクラスが内部的に用いるクラスの名前を指定します。
     * @require  Target != null && className != null && !className.equals("")
     */
    public LineCoverage(Class<?> targetClass, String className) {
        super(targetClass, className);
        this.setEventOfEntryMethodEnabled(false);
        this.setEventOfExitMethodEnabled(false);
    }

    @Override
    protected void entryLine(Location location) {
        try {
            // sourcePath throws AbsentInformationException for a class without source information,
            // and the catch below then drops the whole line without creating anything.
            PassResult<Integer> sourceResult = getPassResult(location.sourcePath());
            ReferenceType refType = location.declaringType();
            // Existing results keep the parent they were first created with; a parent is used only
            // when a result is new.
            getMethodResult(location.method(), getClassResult(refType.name(), sourceResult)).addResult(location.lineNumber());

          } catch (AbsentInformationException e) {
            // ignore
        }
    }

    /**
     * メソッド用のResultを返します。<br>
     * <br>
     * @param key メソッドカバレッジの対象となるメソッドを一意に識別するオブジェクトです。
     * @param classResult 全クラスのうち，メソッドの定義されたクラスのカバレージ結果です。
     * @return <code>key</code>に対応するカバレージ結果Result。対応するResultがない場合は作成して返す。<br>
     *  <br>
     * @ret Result[key]<br>
     */
    public Result<Integer> getMethodResult(MethodKey key, Result<Integer> classResult) {
        String className = key.getClassName();
        Map<MethodKey, Result<Integer>> mResults = methodPassMap_.get(className);
        if (mResults == null) {
            mResults = new HashMap<MethodKey, Result<Integer>>();
            methodPassMap_.put(className, mResults);
        }
        // HashMap lookup relies on MethodKey's equals and hashCode, so those decide whether two
        // keys share one result.
        Result<Integer> mCaseResult = mResults.get(key);
        if (mCaseResult == null) {
            // classResult is used only here, on first creation; a later call with another
            // classResult returns the existing result unchanged.
            mCaseResult = new CaseResult<Integer>(classResult);
            mResults.put(key, mCaseResult);
        }
        return mCaseResult;
    }

    /**
     * メソッド用のResultを返します。<br>
     * <br>
     * @param method 行が存在するメソッドを与えます。
     * @param classResult 行が存在するクラス用のResult
     * @return <code>method</code>に対応するカバレージ結果Result。対応するResultがない場合は作成して返す。<br>
     */
    public Result<Integer> getMethodResult(Method method, Result<Integer> classResult) {
        String className = method.declaringType().name();
        String methodName = method.name();
        List<String> argTypeNames = method.argumentTypeNames();
        // Joins argument type names with commas and no spaces: (int, java.lang.String) gives
        // "int,java.lang.String", and a method with no arguments gives an empty string.
        StringBuffer argTypeNamesBuf = new StringBuffer();
        Iterator<String> it = argTypeNames.iterator();
        if (it.hasNext()) {
            argTypeNamesBuf.append(it.next());
        }
        while (it.hasNext()) {
            argTypeNamesBuf.append(",").append(it.next());
        }
        return getMethodResult(new MethodKey(className, methodName, argTypeNamesBuf.toString()), classResult);
    }

    /**
     * Classes are keyed by name alone, so sourceResult matters only on the first call for a class.
     */
    public Result<Integer> getClassResult(String className, Result<Integer> sourceResult) {
        Result<Integer> classCaseResult = classPassMap_.get(className);
        if (classCaseResult == null) {
            classCaseResult = new CaseResult<Integer>(sourceResult);
            classPassMap_.put(className, classCaseResult);
        }
        return classCaseResult;
    }

    /**
     * パスした行の情報を格納するResultを返します。<br>
     *
     * @param filePath ソースファイルのパス名
     * @ret sourcePassMap_[filePath]<br>
     */
    public PassResult<Integer> getPassResult(String filePath) {

        PassResult<Integer> sourceResult = sourcePassMap_.get(filePath);

        if (sourceResult == null) {
            sourceResult = new PassResult<Integer>();
            sourcePassMap_.put(filePath, sourceResult);
        }

        return sourceResult;
    }

    @Override
    protected void passLine(Location location) {
        try {
            // Uses get rather than getPassResult, so a line whose source entryLine never saw
            // creates no entry and is not counted.
            PassResult<Integer> sourceResult = sourcePassMap_.get(location.sourcePath());
            if (sourceResult != null) {
                sourceResult.incrementPassCountOfResult(location.lineNumber());
            }
        } catch (AbsentInformationException e) {
            // ignore
        }
    }

    @Override
    protected void entryClass(ReferenceType classType) {
        // do nothing.
    }

    @Override
    protected void entryMethod(Method method) {
        // do nothing.
    }

    @Override
    protected void exitMethod(Method method) {
        // do nothing.
    }

    @Override
    public Collection<String> allSourcePaths() {
        // Returns the live, sorted key view, which also shows sources added later.
        return sourcePassMap_.keySet();
    }

    @Override
    public Collection<String> allClassNames() {
        return classPassMap_.keySet();
    }

    @Override
    public Collection<MethodKey> methodKeysOf(String className) {
        Map<MethodKey, Result<Integer>> map = methodPassMap_.get(className);
        if (map != null) {
            return map.keySet();
        }
        // A class with no recorded methods gives an empty list rather than null.
        return new ArrayList<MethodKey>(0);
    }
}
