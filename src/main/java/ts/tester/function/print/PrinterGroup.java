/*
 * Extends the printer group with coverage events. Each coverage callback goes to every member that
 * also implements CoveragePrinter, in the order the printers were added; other members are
 * skipped. Test events still go through PrinterGroupBase. The group keeps no coverage state of its
 * own, so any aggregation happens inside the members.
 */
package ts.tester.function.print;

import java.util.Iterator;

import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import ts.tester.coverage.Coverage;
import ts.tester.coverage.CoveragePrinter;

/**
 * <p>カバレッジ情報の通知も保持する各Printerに振り分けるPrinterGroupです。</p>
 */
public class PrinterGroup extends PrinterGroupBase implements CoveragePrinter {

    /**
     * <p>カバレッジ情報を取得する準備をします。</p>
     * @param coverage カバレッジ情報を保持します。
     */
    public void prepareCoverage(Coverage coverage) {
        // The null check runs only when assertions are enabled. The same Coverage object is handed
        // to each coverage member.
        assert coverage != null : "@param:coverage is null."; // for assert
        for (Iterator<Printer> it = printerList().iterator();
             it.hasNext();)
        {
            Printer p = it.next();
            // This type check lets plain printers share the group with coverage printers. A member
            // that is not a CoveragePrinter never receives coverage calls.
            if (p instanceof CoveragePrinter)
                ((CoveragePrinter)p).prepareCoverage(coverage);
        }
        
    }

    /**
     * <p>カバレッジ情報を取得する後処理をします。</p>
     * @param coverage カバレッジ情報
     */
    public void postCoverage(Coverage coverage) {
        // postCoverage walks the members in the same order as prepareCoverage, so each coverage
        // member is set up and finished in a matching sequence.
        assert coverage != null : "@param:coverage is null."; // for assert
        for (Iterator<Printer> it = printerList().iterator();
             it.hasNext();)
        {
            Printer p = it.next();
            if (p instanceof CoveragePrinter)
                ((CoveragePrinter)p).postCoverage(coverage);
        }
    }

    /**
     * <p>カバレッジ情報のクラス情報が渡された場合に呼び出されます。</p>
     * @param refType JDIにより取得したクラス情報です。
     */
    public void entryClass(ReferenceType refType) {
        assert refType != null : "@param:refType is null."; // for assert
        for (Iterator<Printer> it = printerList().iterator();
             it.hasNext();)
        {
            Printer p = it.next();
            if (p instanceof CoveragePrinter)
                ((CoveragePrinter)p).entryClass(refType);
        }
    }

    /**
     * <p>カバレッジ情報から実行されたlocationが渡された場合に呼び出されます。</p>
     * <p>各printerが独自に集約してください。</p>
     * @param location ロケーションです。
     */
    public void entryLine(Location location) {
        assert location != null : "@param:location is null."; // for assert
        // The same Location reference goes to every coverage member. Each member must do its own
        // counting, because nothing is collected here.
        for (Iterator<Printer> it = printerList().iterator();
             it.hasNext();)
        {
            Printer p = it.next();
            if (p instanceof CoveragePrinter)
                ((CoveragePrinter)p).entryLine(location);
        }

    }

    /**
     * <p>カバレッジ情報でメソッドに突入したときに呼び出されます。</p>
     * @param method 突入したメソッドの情報です。
     */
    public void entryMethod(Method method) {
        assert method != null : "@param:method is null."; // for assert
        // entryMethod and exitMethod forward in identical member order, so a member sees enter and
        // exit calls for a method in the order the caller issued them.
        for (Iterator<Printer> it = printerList().iterator();
             it.hasNext();)
        {
            Printer p = it.next();
            if (p instanceof CoveragePrinter)
                ((CoveragePrinter)p).entryMethod(method);
        }
    }

    /**
     * <p>カバレッジ情報でメソッドを脱出したときに呼び出されます。</p>
     * @param method 脱出したメソッドの情報です。
     */
    public void exitMethod(Method method) {
        assert method != null : "@param:method is null."; // for assert
        for (Iterator<Printer> it = printerList().iterator();
             it.hasNext();)
        {
            Printer p = it.next();
            if (p instanceof CoveragePrinter)
                ((CoveragePrinter)p).exitMethod(method);
        }
    }

    /**
     * <p>カバレッジ情報から通ったLocationが渡された場合に呼び出されます。</p>
     * <p>各printerが独自に集約してください。</p>
     * @param location ロケーションです。
     */
    public void passLine(Location location) {
        assert location != null : "@param:location is null."; // for assert
        for (Iterator<Printer> it = printerList().iterator();
             it.hasNext();)
        {
            Printer p = it.next();
            if (p instanceof CoveragePrinter)
                ((CoveragePrinter)p).passLine(location);
        }
    }
}
