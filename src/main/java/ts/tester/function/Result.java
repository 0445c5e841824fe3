/*
 * Base for named test results that report how many outcomes of each ResultType they contain.
 */
package ts.tester.function;

public abstract class Result {

  private String name_ = "";

  protected void setName(String name) {
    assert name != null : "@param:name is null.";
    name_ = name;
  }

  public String getName() {
    return name_;
  }

  public abstract int count(ResultType type);

}
