/*
 * Base printer whose event callbacks only assert that their arguments are non-null and otherwise
 * do nothing, so subclasses override just the events they want to show. It also keeps a stop flag
 * that callers set and read.
 */
package ts.tester.function.print;

import ts.tester.function.CaseResult;
import ts.tester.function.CheckResult;

public abstract class AbstractPrinter implements Printer {
    public AbstractPrinter() {
        isStopped_ = false;
    }

    /**
     * Starts false. Only setStopped changes it, and nothing in this class reads it to skip or cut
     * short any event.
     */
    private boolean isStopped_;

    // Printer
    public void setStopped(boolean value) {
        isStopped_ = value;
    }
    public boolean isStopped() {
        return isStopped_;
    }

    public void testStarted(CaseResult root) {
        assert root != null : "@param:root is null.";
    }
    public void testEnded(CaseResult root) {
        assert root != null : "@param:root is null.";
    }

    public void caseStarted(CaseResult current) {
        assert current != null : "@param:current is null.";
    }
    public void caseEnded(CaseResult current) {
        assert current != null : "@param;current is null.";
    }

    public void checkOccured(CheckResult check, CaseResult current) {
        assert check != null : "@param;check is null.";
        assert current != null : "@param;current is null.";
    }

    public void messageNoted(String msg, CaseResult current) {
        assert msg != null : "@param:msg is null.";
        assert current != null : "@param:current is null.";
    }

    public void testStopped(CaseResult current) {
        assert current != null : "@param:current is null.";
    }
}
