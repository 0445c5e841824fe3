/*
 * Serializable message with an event type, the identifier of the case it concerns, and an optional
 * extra object. What that object holds depends on the type: a parent identifier, a check, message
 * text or a child result.
 */
package ts.tester.function.coverage;

import java.io.Serializable;

class _PrintEvent implements Serializable {

  static final long serialVersionUID = -5710868314841832380L;

  private _PrintEventType type_;
  private _CaseIdentifier id_;
  private Object additional_;

  protected _PrintEvent() { }

  _PrintEvent(_PrintEventType type, _CaseIdentifier id) {
    assert type != null : "@param:type is null.";
    assert id != null : "@param:id is null.";
    type_ = type;
    id_ = id;
  }

  _PrintEvent(_PrintEventType type, _CaseIdentifier id, Object additional) {
    this(type, id);
    additional_ = additional;
  }

  public _PrintEventType getType() {
    return type_;
  }

  public _CaseIdentifier getCaseIdentifier() {
    return id_;
  }

  public Object getAdditional() {
    return additional_;
  }

}
