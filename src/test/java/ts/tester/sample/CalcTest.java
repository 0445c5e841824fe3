/*
 * Sample tester of Calc whose cases produce a pass, a known bug, an empty case, NGs from an array
 * comparison and a match, and an incomplete marker. Other tests assert its exact output.
 */
package ts.tester.sample;

import ts.tester.function.FunctionTester;

/**
 * The tester of Calc, run plainly and under coverage.
 */
public class CalcTest extends FunctionTester {

    public void testAdd() {
        EQUAL(new Calc().add(1, 2), 3);
        EQUAL(new Calc().add(1, 1), 3, "known");
    }

    public void testEmpty() {
    }

    public void testPair() {
        EQUAL(new Calc().pair(1), new int[] { 1, 2, 3 });
        MATCH("ab", "abc");
        MSG("note");
        INCOMPLETE();
    }
}
