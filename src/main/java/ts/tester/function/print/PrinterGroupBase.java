/*
 * Fans every printer event out to a list of member printers. createCaseResult returns a
 * CaseResultGroup holding one case result per member, each made by that member, and
 * caseToPrinterMap_ records which printer owns each one. The event methods walk a group's members
 * and call the owning printer with its own result, so every printer works on a tree it built
 * itself. Any group passed to the event methods must have been created by this instance's
 * createCaseResult.
 */
package ts.tester.function.print;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ts.tester.function.CaseResult;
import ts.tester.function.CheckResult;
import ts.tester.function.Result;
import ts.tester.function.ResultType;

/**
 * <p>複数のPrinterに処理を振り分けるPrinterのグループです。</p>
 */
public class PrinterGroupBase extends AbstractPrinter {
    /**
     * Member printers, in the order added. Creation of member results, and so the order of every
     * forwarded event, follows this order.
     */
    private List<Printer> printerLst_
        = new LinkedList<Printer>();
    /**
     * Maps each member case result to the printer that created it. Every event method routes
     * through it, and entries are never removed.
     */
    private Map<CaseResult, Printer> caseToPrinterMap_
        = new HashMap<CaseResult, Printer>();

    /**
     * <p>PrinterGroupにPrinterを追加します。</p>
     * @param printer 追加するPrinterです。
     */
    public void addPrinter(Printer printer) {
        assert printer != null : "@param:printer is null."; // for assert
        printerLst_.add(printer);
    }

    /**
     * <p>PrinterGroupに保持された全てのPrinterのListを返します。</p>
     * @return Printerのリストです。
     */
    protected List<Printer> printerList() {return printerLst_;}

    /**
     * <p>
     * テスト停止の指示をします。
     * 保持する全てのPrinterにも指示を流します。
     * </p>
     */
    public void setStopped(boolean isStop) {
        // The group's own flag is set first, then each member receives the same value.
        super.setStopped(isStop);
        for (Iterator<Printer> it = printerLst_.iterator();
             it.hasNext();)
        {
            it.next().setStopped(isStop);
        }
    }
    
    /**
     * <p>CaseResultクラスのインスタンスを作成します。
     * 各Printerにつきひとつ作成したインスタンスをまとめて返します。
     * </p>
     */
    public CaseResult createCaseResult(String name,
                                       CaseResult root)
    {
        CaseResultGroup cr = new CaseResultGroup(name, root);
        // For a child of an existing group, each member of the parent group is extended by its own
        // printer, so member i of the new group is a child of member i of the parent. A printer
        // added after the parent was created gets no member here.
        if (root instanceof CaseResultGroup) {
            for (Iterator<CaseResult> it
                     = ((CaseResultGroup)root).caseLst_.iterator();
                 it.hasNext();)
            {
                CaseResult child = it.next();
                Printer p = caseToPrinterMap_.get(child);
                CaseResult rcr = p.createCaseResult(name, child);
                cr.caseLst_.add(rcr);
                // Recording the owner lets later events route this member result back to its
                // printer.
                caseToPrinterMap_.put(rcr, p);
            }
        } else {
            // Otherwise, for example at the top-level root, which is not a group, every current
            // printer creates its own result under the same root.
            for (Iterator<Printer> it = printerLst_.iterator();
                 it.hasNext();)
            {
                Printer p = it.next();
                CaseResult rcr = p.createCaseResult(name, root);
                cr.caseLst_.add(rcr);
                caseToPrinterMap_.put(rcr, p);
            }
        }
        return cr;
    }

    /**
     * <p>テストの実行を開始します。</p>
     */
    public void testStarted(CaseResult root) {
        assert root != null : "@param:root is null."; // for assert
        // With assertions disabled, a non-group argument makes the cast below throw
        // ClassCastException.
        assert root instanceof CaseResultGroup : "@param:root is an intance of unsupported CaseResult class."; // for assert
        for (Iterator<CaseResult> it
                 = ((CaseResultGroup)root).caseLst_.iterator();
             it.hasNext();)
        {
            CaseResult child = it.next();
            // Every member must have been registered in caseToPrinterMap_ by createCaseResult. An
            // unregistered one yields a null printer.
            caseToPrinterMap_.get(child).testStarted(child);
        }
    }

    /**
     * <p>テストの実行を終了します。</p>
     */
    public void testEnded(CaseResult root) {
        assert root != null : "@param:root is null."; // for assert
        assert root instanceof CaseResultGroup : "@param:root is an intance of unsupported CaseResult class."; // for assert
        for (Iterator<CaseResult> it
                 = ((CaseResultGroup)root).caseLst_.iterator();
             it.hasNext();)
        {
            CaseResult child = it.next();
            // Each printer receives its own root member, so it finishes on the tree it built, not
            // on the group.
            caseToPrinterMap_.get(child).testEnded(child);
        }
    }

    /**
     * <p>テストケースを開始します。</p>
     */
    public void caseStarted(CaseResult current) {
        assert current != null : "@param:current is null."; // for assert
        assert current instanceof CaseResultGroup : "@param:current is an intance of unsupported CaseResult class."; // for assert
        for (Iterator<CaseResult> it
                 = ((CaseResultGroup)current).caseLst_.iterator();
             it.hasNext();)
        {
            CaseResult child = it.next();
            caseToPrinterMap_.get(child).caseStarted(child);
        }
        
    }

    /**
     * <p>テストケースを実行終了します。</p>
     * @param current テストケースのインスタンスを保持するオブジェクトです。
     */
    public void caseEnded(CaseResult current) {
        assert current != null : "@param:current is null."; // for assert
        assert current instanceof CaseResultGroup : "@param:current is an instance of unsuppoerted CaseResult class."; // for assert
        for (Iterator<CaseResult> it
                 = ((CaseResultGroup)current).caseLst_.iterator();
             it.hasNext();)
        {
            CaseResult child = it.next();
            caseToPrinterMap_.get(child).caseEnded(child);
        }
    }

    /**
     * <p>checkXxxxが呼び出された場合の処理を行います。</p>
     */
    public void checkOccured(CheckResult check, CaseResult current) {
        assert check != null : "@param:check is null."; // for assert
        assert current != null : "@param:current is null."; // for assert
        assert current instanceof CaseResultGroup : "@param:current is an instance of unsuppoerted CaseResult class."; // for assert
        for (Iterator<CaseResult> it
                 = ((CaseResultGroup)current).caseLst_.iterator();
             it.hasNext();)
        {
            CaseResult child = it.next();
            // The same CheckResult object is passed to every printer, each paired with that
            // printer's own case result.
            caseToPrinterMap_.get(child).checkOccured(check, child);
        }
    }

    /**
     * <p>log系が呼び出された場合に実行されます。</p>
     */
    public void messageNoted(String message, CaseResult current) {
        assert message != null : "@param:message is null."; // for assert
        assert current != null : "@param:current is null."; // for assert
        assert current instanceof CaseResultGroup : "@param:current is an instance of unsupported CaseResult class."; // for assert
        for (Iterator<CaseResult> it
                 = ((CaseResultGroup)current).caseLst_.iterator();
             it.hasNext();)
        {
            CaseResult child = it.next();
            caseToPrinterMap_.get(child).messageNoted(message, child);
        }
    }

    /**
     * <p>テストの実行が中断されたときに呼び出されます。</p>
     */
    public void testStopped(CaseResult current) {
        assert current != null : "@param:current is null."; // for assert
        assert current instanceof CaseResultGroup : "@param:current is an instance of unsupported CaseResult class."; // for assert
        for (Iterator<CaseResult> it
                 = ((CaseResultGroup)current).caseLst_.iterator();
             it.hasNext();)
        {
            CaseResult child = it.next();
            caseToPrinterMap_.get(child).testStopped(child);
        }
    }


//////////////////////////////////////////////////////////////////////
/**
 * <p>各Printerが作成したCaseResultをまとめて保持します。</p>
 */
private class CaseResultGroup extends CaseResult {
    CaseResultGroup(String name, CaseResult root) {
        super(name, root);
    }
    /**
     * One result per printer, in printer order at creation time.
     */
    private List<CaseResult> caseLst_ = new LinkedList<CaseResult>();

    public void addMessage(String msg) {
        // The message is recorded on the group itself and on each member result.
        super.addMessage(msg);
        for (Iterator<CaseResult> it = caseLst_.iterator();
             it.hasNext();)
        {
            it.next().addMessage(msg);
        }
    }
    public int count(ResultType type)
    {
        assert type != null : "@param:type is null."; //$ for assert
        /* 各Printerの実行結果はどれも同じ内容のはずなので、先頭のものを使います。 */
        if (caseLst_.size() == 0) return 0;
        // Only the first member is asked; a group with no members reports 0.
        return caseLst_.get(0).count(type);
    }

    /**
     * <p>子の結果を保持したオブジェクトを加えます。</p>
     * @param result 子要素にいれるオブジェクトです。
     */
    public void addChildResult(Result result)
    {
        assert result != null : "@param:result is null."; //$ for assert
        // For a child group, each member result is attached to its own parent member rather than
        // to this group, so each printer's tree receives only its own nodes. The group itself
        // keeps no child list.
        if (result instanceof CaseResultGroup) {
            CaseResultGroup crg = (CaseResultGroup)result;
            for (Iterator<CaseResult> it = crg.caseLst_.iterator();
                 it.hasNext();)
            {
                CaseResult cr = it.next();
                cr.getParentCaseResult().addChildResult(cr);
            }
        } else {
            // Any other result, such as a check result, is added to every member, so all member
            // trees hold that same object.
            for (Iterator<CaseResult> it = caseLst_.iterator();
                 it.hasNext();)
            {
                it.next().addChildResult(result);
            }
        }
    }
}
}
