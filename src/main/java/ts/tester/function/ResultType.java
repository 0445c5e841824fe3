/*
 * Outcome kinds counted by Result.count; ordinals index per-type counter arrays.
 */
package ts.tester.function;

public enum ResultType {
  OK,
  NG,
  KnownBug,
  Empty,
  Incomplete
}
