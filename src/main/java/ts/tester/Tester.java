package ts.tester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * ユニットテストに必要な処理を提供するテスタ用ベースクラスです。
 * テスタの具象クラスは、ユニットテストを実行するためのメソッドを
 * 定義します。
 * テスタのメソッドの命名規則は、引数がない、返値がない、publicアクセス、
 * のメソッドのみとします。
 */
public abstract class Tester {

    private List<Tester> childTesterLst_;

    /**
     * テスタのコンストラクタです。<p>
     */
    public Tester(){
	childTesterLst_ = new LinkedList<Tester>();
    }

    /**
     * 子テスタを追加します。
     * @param tester 子テスタ
     */
    public void addTester(Tester tester){
	// A null child is ignored silently.
	if(tester != null){
	    childTesterLst_.add(tester);
	}
    }

    /**
     * テスト前にテスタ初期化のために呼ばれます。
     */
    protected abstract void initTesting();

    /**
     * テスタのテスト開始時に呼び出されるメソッドです。
     */
    protected void preTesting(){
	/* do nothing */
    }

    /**
     * {@link MethodInvoker#invokeMethod}で
     * テストメソッド呼び出し前に実行するメソッドです。
     * @param methodName メソッド名
     */
    protected abstract void initInvocation(String methodName);

    /**
     * {@link MethodInvoker#invokeMethod}で
     * テストメソッド呼び出し前に実行するメソッドです。<p>
     * @param methodName メソッド名
     */
    protected void preInvocation(String methodName){
	/* do nothing */
    }

    /**
     * {@link MethodInvoker#invokeMethod}で
     * テストメソッド呼び出し後に実行するメソッドです。
     * @param methodName メソッド名
     */
    protected void postInvocation(String methodName){
	/* do nothing */
    }

    /**
     * {@link MethodInvoker#invokeMethod}で
     * テストメソッド呼び出し後に実行するメソッドです。
     * initInvocation()と対をなすメソッドです。
     * @param methodName メソッド名
     */
    protected abstract void endInvocation(String methodName);

    /**
     * テスタのテスト後に呼び出されるメソッドです。
     */
    protected void postTesting(){
	/* do nothing */
    }

    /**
     * テスト実行後に呼ばれるテスタ終了メソッドです。
     */
    protected abstract void endTesting();

    /**
     * テストを停止するメソッドです。
     * 既定の処理は例外を送出します。
     * @param e テスト中に発生した例外
     * @throws Exception 指定された例外
     */
    protected void stopTesting(Exception e) throws Exception {
	assert e != null : "@param:e is null.";

	throw e;
    }

    /**
     * 指定されたテスタと子テスタのテストメソッドを実行します。
     * @param tester テスト実行オブジェクト
     * @param methodNames カンマ区切りのメソッド名パターン、nullの場合はすべてのテストメソッド
     * @exception Exception メソッド呼び出しで失敗した時
     * @exception NoSuchMethodException 指定されたメソッドが無い時
     * @exception IllegalAccessException メソッド呼び出しが無効な時
     * @see MethodInvoker#invokeMethod
     */
    public static void run(Tester tester, String methodNames)
	throws NoSuchMethodException, IllegalAccessException, Exception
    {
	assert tester != null : "@param:tester is null.";

	/* 初期化 */
	boolean isNotFound = false;
	// Tracks the tester being worked on, so stopTesting is called on the one where the exception
	// arose. It stays the parent until the children are reached.
	Tester t = tester;
	// The testers whose initTesting has run and whose endTesting has not, the last one first.
	final LinkedList<Tester> initLst = new LinkedList<Tester>();

	try{
	    /* 親テスタの初期化 */
	    tester.initTesting();
	    initLst.push(tester);

	    /* 親テスタの開始処理 */
	    tester.preTesting();

	    /* 全テスタを初期化 */
	    final int testerCnt = tester.childTesterLst_.size() + 1;
	    // Index 0 is the parent; children follow in the order they were added.
	    final List<Tester> testers = new ArrayList<Tester>(testerCnt);
	    testers.add(tester);
	    testers.addAll(tester.childTesterLst_);

	    /* 子テスタの初期化 */
	    for(int i = 1; i < testerCnt; ++i){
		t = testers.get(i);

		t.initTesting();
		initLst.push(t);
	    }

	    /* テストメソッドの実行 */
	    if(methodNames == null){
		/*  すべてのテストメソッド呼び出し */
		for(int i = 0; i < testerCnt; ++i){
		    t = testers.get(i);

		    if(i != 0){
			/* 子テスタの開始処理 */
			t.preTesting();
		    }

		    MethodInvoker.invokeAllMethods(t);

		    /* 終了処理 */
		    t.postTesting();
		}

	    }else{
		/* 指定されたテストメソッド呼び出し */
		final List<?> methodLst = Collections.list(new StringTokenizer(methodNames, ","));
		// Cleared as soon as one pattern matches in any tester. Only a run where nothing matched
		// anywhere ends in NoSuchMethodException.
		isNotFound = true;

		for(int i = 0; i < testerCnt; ++i){
		    t = testers.get(i);

		    // preTesting and postTesting run once for each tester, whatever the patterns match.
		    if(i != 0){
			/* 子テスタの開始処理 */
			t.preTesting();
		    }

		    // StringTokenizer drops empty tokens, so "a,,b" yields the two patterns "a" and "b".
		    for(Object obj : methodLst){
			/* 呼び出し */
			final String methodName = obj.toString();
			try{
			    MethodInvoker.invokeMethodRegex(t, methodName.trim());

			    isNotFound = false;

			}catch(NoSuchMethodException e){
			    /* 該当するメソッドが無いテスタは無視する */
			    // A NoSuchMethodException of the test method's own is its failure.
			    if(!methodName.trim().equals(e.getMessage())){
				throw e;
			    }
			}
		    }

		    /* 終了処理 */
		    t.postTesting();
		}
	    }

	    /* 全テスタの終了処理 */
	    for(int i = testerCnt-1; i >= 0; --i){
		// Testers end in reverse order: children from last added to first, then the parent.
		t = testers.get(i);

		initLst.pop();
		t.endTesting();
	    }

	} catch(Exception e){
	    // If stopTesting returns without throwing, run goes on to the not-found check.
	    t.stopTesting(e);
	} finally{
	    // After an exception, the testers already initialized still end, in reverse order.
	    while(!initLst.isEmpty()){
		initLst.pop().endTesting();
	    }
	}

	/* 有効なテストメソッドが見つからない場合、例外を送出する */
	if(isNotFound){
	    throw new NoSuchMethodException(methodNames);
	}
    }

    /**
     * 指定されたクラスのテストを実行します。
     * @param testerCls テスタクラス
     * @param methodNames カンマ区切りのメソッド名パターン、nullの場合はすべてのテストメソッド
     * @exception Exception メソッド呼び出しで失敗した時
     * @exception NoSuchMethodException 指定されたメソッドが無い時
     * @exception IllegalAccessException メソッド呼び出しが無効な時
     * @see MethodInvoker#invokeMethod
     */
    public static void run(Class<? extends Tester> testerCls, String methodNames)
	throws NoSuchMethodException, IllegalAccessException, Exception
    {
	// newInstance needs an accessible no-argument constructor and rethrows any checked exception
	// from it without wrapping.
	assert testerCls != null : "@param:testerClass is null.";

	/* テストの実行 */
	run(testerCls.newInstance(), methodNames);
    }

}

/* end of file */
