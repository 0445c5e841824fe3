/*
 * Runs a Tester's test methods by reflection. It takes the methods declared on the tester's own
 * class and keeps those with no parameters, a void return and public access. It then calls all of
 * them, those whose names match a regex, or one given by exact name, with the multi-method calls
 * in name order. Each call goes through the private invokeMethod, which wraps it in the tester's
 * initInvocation, preInvocation, postInvocation and endInvocation hooks and rethrows what the test
 * method threw, unwrapped.
 */
package ts.tester;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

/**
 * {@link Tester}オブジェクトから呼び出し可能な
 * テストメソッドを呼び出すためのクラスです。
 */
public class MethodInvoker {

    /**
     * 指定されたテスタからメソッドを呼び出します。
     * 指定するメソッドの命名規則は、引数がない、返値がない、publicアクセス、
     * のメソッドのみとします。
     * メソッド呼び出しの順番は、メソッド名のソート結果順です。
     * 
     * @param tester テスタ
     * @param methodNameRegex メソッド名(パターン)
     * @exception Exception メソッド呼び出しに失敗した時
     * @exception NoSuchMethodException 指定したメソッド名が存在しない時
     */
    public static void invokeMethodRegex(Tester tester, String methodNameRegex)
        throws NoSuchMethodException, Exception
    {
        assert tester != null : "@param:tester is null.";
        assert methodNameRegex != null : "@param:methodNameRegex is null.";

        /* 引数なしを前提とする */
        final Object[] args = new Object[0];

        // Set on the first match. If it stays false, the NoSuchMethodException below carries the
        // regex itself as its message, which Tester.run compares with the trimmed pattern to tell
        // a pattern that matched nothing from a test that threw its own NoSuchMethodException.
        boolean isFound = false;
        // Only methods declared on the tester's own class are seen, not inherited ones, and their
        // order is unspecified, hence the sort.
        Method[] methods = tester.getClass().getDeclaredMethods();

        /* メソッド名でソートします */
        Arrays.sort(methods, new Comparator<Method>(){
            public int compare(Method mx, Method my){
                // String order compares character codes, so uppercase sorts first: testB runs
                // before testa.
                return mx.getName().compareTo(my.getName());
            }
        });

        /* メソッドを実行する */
        for(Method method : methods){
            method.setAccessible(true);
            if(method.getParameterTypes().length != 0){
                continue;
            }
            if(!method.getReturnType().equals(Void.TYPE)){
                continue;
            }
            if(!Modifier.isPublic(method.getModifiers())){
                continue;
            }
            // matches needs the whole name to fit: "test.*" matches testFoo, but "Foo" does not.
            if(method.getName().matches(methodNameRegex)){
                isFound = true;
                // Each match runs at once in sorted order; an exception from one stops the rest.
                invokeMethod(tester, method, args);
            }
        }

        /* メソッドが存在しない場合、例外を送出する */
        if(!isFound){
            throw new NoSuchMethodException(methodNameRegex);
        }
    }

    /**
     * 指定されたテスタからメソッドを呼び出します。
     * 指定するメソッドの命名規則は、引数がない、返値がない、publicアクセス、
     * のメソッドのみとします。
     * 
     * @param tester テスタ
     * @param methodName メソッド名
     * @exception Exception メソッド呼び出しに失敗した時
     * @exception NoSuchMethodException 指定したメソッド名が存在しない時
     * @exception IllegalAccessException メソッド呼び出しが無効な時
     */
    public static void invokeMethod(Tester tester, String methodName)
        throws NoSuchMethodException, IllegalAccessException, Exception
    {
        assert tester != null : "@param:tester is null.";
        assert methodName != null : "@param:tester is null.";

        /* 引数なしを前提とする */
        final Class[] argClasses = new Class[0];
        final Object[] args = new Object[0];

        /* メソッド取得する */
        Method method = tester.getClass().getDeclaredMethod(methodName, argClasses);
        // getDeclaredMethod above has already thrown NoSuchMethodException if the tester's own
        // class declares no no-argument method of that name.
        method.setAccessible(true);

        /* 返値があるとき */
        if(!method.getReturnType().equals(Void.TYPE)){
            // A non-void method counts as not found, like a missing one; a non-public one gives
            // IllegalAccessException instead.
            throw new NoSuchMethodException(methodName);
        }

        /* publicでないとき */
        if(!Modifier.isPublic(method.getModifiers())){
            throw new IllegalAccessException(methodName);
        }

        invokeMethod(tester, method, args);
    }

    /**
     * 指定されたテスタに対してすべてのテストメソッドを実行します。
     * テストメソッドの実行順番はメソッド名のソート結果順です。
     * 
     * @param tester テスト実行オブジェクト
     * @exception Exception 実行に失敗した時
     * @see MethodInvoker#invokeMethod
     */
    public static void invokeAllMethods(Tester tester)
        throws Exception
    {
        assert tester != null : "@param:tester is null.";

        /* 引数なしを前提とする */
        final Class[] argClasses = new Class[0];
        final Object[] args = new Object[0];

        /* メソッドの取得 */
        Method[] methods = tester.getClass().getDeclaredMethods();

        /* メソッド名でソートします */
        Arrays.sort(methods, new Comparator<Method>(){
            public int compare(Method mx, Method my){
                return mx.getName().compareTo(my.getName());
            }
        });

        /* メソッドを実行する */
        for(int i = 0; i < methods.length; i++){
            // Unlike invokeMethodRegex, a tester with no qualifying method is not an error here;
            // the loop just runs nothing.
            methods[i].setAccessible(true);

            /* 引数がある、返値がある、publicでない場合は対象外 */
            if(methods[i].getParameterTypes().length != 0){
                continue;
            }

            if(!methods[i].getReturnType().equals(Void.TYPE)){
                continue;
            }

            if(!Modifier.isPublic(methods[i].getModifiers())){
                continue;
            }

            /* 処理を実行する */
            invokeMethod(tester, methods[i], args);
        }
    }

    /**
     * 指定されたメソッドを呼び出します。
     * 呼び出し先で発生した例外またはErrorはそのまま送出されます。
     * @param tester テスタ
     * @param method メソッド
     * @param args 引数
     * @exception Exception メソッド呼び出しに失敗した時
     */
    private static void invokeMethod(Tester tester, Method method, Object[] args)
        throws Exception
    {
        assert tester != null : "@param:tester is null.";
        assert method != null : "@param:method is null.";
        assert args != null : "@param:args is null.";

        /* 初期化 */
        tester.initInvocation(method.getName());

        // postInvocation runs only when the test method returns normally. endInvocation, the pair
        // of initInvocation, runs when it throws too.
        try{
            tester.preInvocation(method.getName());

            try{
                // Reflection wraps anything the test method throws in InvocationTargetException;
                // unwrapping it lets callers see the test's own exception, so a failed assert
                // arrives as AssertionError.
                method.invoke(tester, args);
            }catch(InvocationTargetException e){
                final Throwable t = e.getCause();

                if(t instanceof Exception){
                    throw (Exception)t;
                }else if(t instanceof Error){
                    throw (Error)t;
                }
            }

            tester.postInvocation(method.getName());
        }finally{
            /* 終了 */
            tester.endInvocation(method.getName());
        }
    }

}

/* end of file */
