/*
 * Receives written objects, ignores any that are not a _PrintEvent, and replays each event onto a
 * Printer. caseMap_ links identifiers to the case results rebuilt here. It is filled only by
 * CREATE_CASE_RESULT, so that event must arrive before the others for the same identifier.
 * Otherwise lookups yield null, and null is what reaches the printer.
 */
package ts.tester.function.coverage;

import java.util.HashMap;
import java.util.Map;

import ts.tester.coverage.ObjectWriter;
import ts.tester.function.CaseResult;
import ts.tester.function.CheckResult;
import ts.tester.function.Result;
import ts.tester.function.print.Printer;

class _PrintEventWriter extends ObjectWriter {

  private Printer printer_;

  private Map<_CaseIdentifier,CaseResult> caseMap_ =
    new HashMap<_CaseIdentifier,CaseResult>();

  public _PrintEventWriter(Printer printer) {
    assert printer != null : "@param:printer is null.";
    printer_ = printer;
  }

  protected void writeObject(Object obj) {
    if (obj == null || !(obj instanceof _PrintEvent)) {
      return;
    }
    _PrintEvent event = (_PrintEvent) obj;
    _CaseIdentifier id = event.getCaseIdentifier();
    switch (event.getType()) {
      case CREATE_CASE_RESULT:
        {
          // An event without a parent identifier, or with an unknown one, finds nothing here and
          // falls back to CaseResult.NULL as the parent.
          _CaseIdentifier parentId = (_CaseIdentifier) event.getAdditional();
          CaseResult parentResult = caseMap_.get(parentId);
          if (parentResult == null) {
            parentResult = CaseResult.NULL;
          }
          CaseResult result =
            printer_.createCaseResult(id.getCaseName(), parentResult);
          // Registers the new result so later events carrying this identifier resolve to it.
          caseMap_.put(id, result);
        }
        break;
      case TEST_STARTED:
        printer_.testStarted(caseMap_.get(id));
        break;
      case TEST_ENDED:
        printer_.testEnded(caseMap_.get(id));
        break;
      case CASE_STARTED:
        printer_.caseStarted(caseMap_.get(id));
        break;
      case CASE_ENDED:
        printer_.caseEnded(caseMap_.get(id));
        break;
      case CHECK_OCCURED:
        {
          CheckResult check = (CheckResult) event.getAdditional();
          printer_.checkOccured(check, caseMap_.get(id));
        }
        break;
      case MESSAGE_NOTED:
        {
          String msg = (String) event.getAdditional();
          CaseResult result = caseMap_.get(id);
          // The message is stored on the rebuilt result before the printer is told. A null result
          // only skips the storing.
          if (result != null) {
            result.addMessage(msg);
          }
          printer_.messageNoted(msg, result);
        }
        break;
      case TEST_STOPPED:
        printer_.testStopped(caseMap_.get(id));
        break;
      case CHILD_RESULT_ADDED:
        // A child sent as an identifier links two results rebuilt here. A parent that was never
        // created is silently passed over.
        if (event.getAdditional() instanceof _CaseIdentifier) {
          _CaseIdentifier childId =
            (_CaseIdentifier) event.getAdditional();
          CaseResult parentResult = caseMap_.get(id);
          if (parentResult != null) {
            parentResult.addChildResult(caseMap_.get(childId));
          }
        }
        else if (event.getAdditional() instanceof Result) {
          Result childResult = (Result) event.getAdditional();
          CaseResult parentResult = caseMap_.get(id);
          if (parentResult != null) {
            parentResult.addChildResult(childResult);
          }
        }
        break;
    }
  }

}
