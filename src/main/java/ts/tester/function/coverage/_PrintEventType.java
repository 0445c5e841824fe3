/*
 * Kinds of print events; _PrintEventWriter handles each in its own branch.
 */
package ts.tester.function.coverage;

enum _PrintEventType {

  CREATE_CASE_RESULT,
  TEST_STARTED,
  TEST_ENDED,
  CASE_STARTED,
  CASE_ENDED,
  CHECK_OCCURED,
  MESSAGE_NOTED,
  TEST_STOPPED,
  CHILD_RESULT_ADDED

}
