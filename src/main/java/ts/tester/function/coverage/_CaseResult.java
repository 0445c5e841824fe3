/*
 * Case result that keeps its own totals per ResultType and an identifier. Each added child is
 * announced as a CHILD_RESULT_ADDED event before its counts are summed in. The event carries the
 * child's identifier if the child is a _CaseResult, the child itself if it is Serializable, and
 * otherwise no extra object.
 */
package ts.tester.function.coverage;

import java.io.Serializable;

import ts.tester.function.CaseResult;
import ts.tester.function.Result;
import ts.tester.function.ResultType;

class _CaseResult extends CaseResult {

  private _CaseIdentifier id_;
  /**
   * Indexed by ResultType ordinal, one slot per constant.
   */
  private int[] countByResultType_ =
    new int[ResultType.values().length];

  public _CaseResult(String name, CaseResult parent) {
    super(name, parent);
    id_ = new _CaseIdentifier(name);
  }

  public _CaseIdentifier getId() {
    return id_;
  }

  public int count(ResultType resultType) {
    assert resultType != null : "@param:type is null.";
    return countByResultType_[resultType.ordinal()];
  }

  public void addChildResult(Result result) {
    Object additional = null;
    if (result instanceof _CaseResult) {
      additional = ((_CaseResult) result).getId();
    }
    else if (result instanceof Serializable) {
      additional = result;
    }
    _Printer.output(new _PrintEvent(_PrintEventType.CHILD_RESULT_ADDED,
                                    getId(),
                                    additional));
    for (ResultType type: ResultType.values()) {
      countByResultType_[type.ordinal()] +=
          result.count(type);
    }
  }

}
