/*
 * Identifies a case result by a number from a shared synchronized counter. equals and hashCode use
 * only that number, never the name, so two identifiers with the same case name stay distinct.
 */
package ts.tester.function.coverage;

import java.io.Serializable;

import ts.util.CountRotate;

class _CaseIdentifier implements Serializable {

  static final long serialVersionUID = -7180652586927001379L;

  private static CountRotate counter_ =
    CountRotate.synchronizedCountRotate();

  private String caseName_ = "";

  long idNo_ = 0;

  protected _CaseIdentifier() { }

  public _CaseIdentifier(String name) {
    assert name != null : "@param:name is null.";
    caseName_ = name;
    idNo_ = counter_.increment();
  }

  public String getCaseName() {
    return caseName_;
  }

  public int hashCode() {
    return (int) idNo_;
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof _CaseIdentifier)) {
      return false;
    }
    _CaseIdentifier id = (_CaseIdentifier) obj;
    return idNo_ == id.idNo_;
  }

}
