/*
 * Printer used inside the tested run. Each callback emits a _PrintEvent through
 * ObjectWriter.outputObject instead of printing, naming cases by their _CaseIdentifier.
 * _PrintEventWriter replays those events on the other side. Every callback except createCaseResult
 * asserts that it receives a _CaseResult, since only those carry an identifier.
 */
package ts.tester.function.coverage;

import ts.tester.coverage.ObjectWriter;
import ts.tester.function.CaseResult;
import ts.tester.function.CheckResult;
import ts.tester.function.print.AbstractPrinter;

class _Printer extends AbstractPrinter {

  public _Printer() {
    // Prepares the object output before any event can be written.
    ObjectWriter.prepareOutput();
  }

  public CaseResult createCaseResult(String name, CaseResult parent) {
    assert name != null : "@param:name is null.";
    assert parent != null : "@param:parent is null.";
    _CaseResult result = new _CaseResult(name, parent);
    // The parent's identifier is attached only when the parent is a _CaseResult. A root created
    // under another parent, such as CaseResult.NULL, is sent without one, so the writer uses
    // CaseResult.NULL.
    if (parent == null || !(parent instanceof _CaseResult)) {
      output(new _PrintEvent(_PrintEventType.CREATE_CASE_RESULT,
                             result.getId()));
    }
    else {
      output(new _PrintEvent(_PrintEventType.CREATE_CASE_RESULT,
                             result.getId(), ((_CaseResult) parent).getId()));
    }
    return result;
  }

  public void testStarted(CaseResult root) {
    assert root != null : "@param:root is null.";
    assert root instanceof _CaseResult : "@param:current is not an instance of _CaseResult.";
    output(new _PrintEvent(_PrintEventType.TEST_STARTED,
                           ((_CaseResult) root).getId()));
  }

  public void testEnded(CaseResult root) {
    assert root != null : "@param:root is null.";
    assert root instanceof _CaseResult : "@param:current is not an instance of _CaseResult.";
    output(new _PrintEvent(_PrintEventType.TEST_ENDED,
                           ((_CaseResult) root).getId()));
  }

  public void caseStarted(CaseResult current) {
    assert current != null : "@param:current is null.";
    assert current instanceof _CaseResult : "@param:current is not an instance of _CaseResult.";
    output(new _PrintEvent(_PrintEventType.CASE_STARTED,
                           ((_CaseResult) current).getId()));
  }

  public void caseEnded(CaseResult current) {
    assert current != null : "@param:current is null.";
    assert current instanceof _CaseResult : "@param:current is not an instance of _CaseResult.";
    output(new _PrintEvent(_PrintEventType.CASE_ENDED,
                           ((_CaseResult) current).getId()));
  }

  public void checkOccured(CheckResult check, CaseResult current) {
    assert check != null : "@param:check is null.";
    assert current != null : "@param:current is null.";
    assert current instanceof _CaseResult : "@param:current is not an instance of _CaseResult.";
    output(new _PrintEvent(_PrintEventType.CHECK_OCCURED,
                           ((_CaseResult) current).getId(), check));
  }

  public void messageNoted(String msg, CaseResult current) {
    assert msg != null : "@param:msg is null.";
    assert current != null : "@param:current is null.";
    assert current instanceof _CaseResult : "@param:current is not an instance of _CaseResult.";
    output(new _PrintEvent(_PrintEventType.MESSAGE_NOTED,
                           ((_CaseResult) current).getId(), msg));
  }

  public void testStopped(CaseResult current) {
    assert current != null : "@param:current is null.";
    assert current instanceof _CaseResult : "@param:current is not an instance of _CaseResult.";
    output(new _PrintEvent(_PrintEventType.TEST_STOPPED,
                           ((_CaseResult) current).getId()));
  }

  /**
   * A failed write is printed and swallowed, so the test keeps running even if that event is lost.
   */
  protected static void output(_PrintEvent obj) {
    try {
      ObjectWriter.outputObject(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
