/*
 * JUnit tests for the function tester. Each test builds a small FunctionTester subclass, runs it
 * through a ConsolePrinter that writes into out_, and checks the printed case tree, the verdict
 * lines and any side effects. The static trace_ list records the order in which cases and
 * endTesting hooks run, so every test that reads it clears it first. The printer is a static
 * setting on FunctionTester, so each run replaces whatever printer an earlier test installed.
 */
package ts.tester.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ts.tester.Tester;
import ts.tester.function.print.ConsolePrinter;
import ts.tester.sample.CalcTest;

public class FunctionTesterTest {

    /**
     * JUnit creates a new instance for each test, so this buffer starts empty in every test. It
     * keeps growing across several runs within one test.
     */
    private final StringWriter out_ = new StringWriter();

    /**
     * Installs a console printer over out_ and runs the tester. methods is either null, meaning
     * all cases, or a comma-separated list of name patterns. The result is everything printed so
     * far in this test, not only this run.
     */
    private String run(Tester tester, String methods) throws Exception {
        FunctionTester.setPrinter(new ConsolePrinter(new PrintWriter(out_)));
        Tester.run(tester, methods);
        return out_.toString();
    }

    @Test
    public void runPrintsTheCaseTreeAndTheVerdict() throws Exception {
        String n = System.lineSeparator();
        // For CalcTest, a check with a message counts as a known bug rather than an NG, and a case
        // with no checks prints *EMPTY*. testPair gives NG:3: a length mismatch and a missing [2]
        // from the array comparison, plus the failed MATCH.
        String expected = String.join(n,
            "ts.tester.sample.CalcTest",
            "├ testAdd",
            "│ ├ result: 3 / expect: 3 ... OK",
            "│ ├ result: 2 / expect: 3 ... known bug (line:12) known",
            "│ └─< NG:0, Known bug:1 >",
            "├ testEmpty",
            "│ └─< *EMPTY* >",
            "├ testPair",
            "│ ├ Object[]",
            "│ │ ├ length result: 2 / expect: 3 ... NG (line:19)",
            "│ │ ├ [0] result: 1 / expect: 1 ... OK",
            "│ │ ├ [1] result: 2 / expect: 2 ... OK",
            "│ │ ├ [2] result: (none) / expect: 3 ... NG (line:19)",
            "│ ├ match: ab ... NG (line:20)",
            "│ ├ note",
            "│ ├  ... incomplete (line:22)",
            "│ └─< NG:3, Known bug:0, *INCOMPLETE* >",
            "xxxxxxxxxx 3 NGs exist. xxxxxxxxxx",
            "(T_T)(T_T)(T_T)(T_T)(T_T)(T_T)(T_T)",
            "... and 1 known bugs exist.",
            "... and 1 empty cases exist.",
            "... and 1 incomplete cases exist.") + n;
        assertEquals(expected, run(new CalcTest(), null));
    }

    @Test
    public void runChosenMethods() throws Exception {
        // testA.* matches testAdd, so testPair is left out. The run still prints OK because its
        // only failure is a known bug.
        String out = run(new CalcTest(), "testA.*,testEmpty");
        assertTrue(out.contains("├ testAdd"));
        assertTrue(out.contains("├ testEmpty"));
        assertFalse(out.contains("testPair"));
        assertTrue(out.contains("=============== OK! ==============="));
        // Patterns that name no test method make run throw NoSuchMethodException.
        assertThrows(NoSuchMethodException.class, () -> run(new CalcTest(), "none.*,other"));
    }

    /**
     * Shared by every nested tester so that all of them append to one ordered record.
     */
    static List<String> trace_ = new ArrayList<String>();

    public static class Child extends FunctionTester {
        private String name_;
        public Child(String name) {
            name_ = name;
        }
        public void testChild() {
            trace_.add(name_);
        }
        /**
         * Records the end only after super.endTesting has returned, so each entry marks a tester
         * that has fully finished.
         */
        protected void endTesting() {
            super.endTesting();
            trace_.add("end " + name_);
        }
    }

    /**
     * Its two children are registered in the constructor. The expected trace holds a single
     * "parent" entry even though Parent also inherits testChild.
     */
    public static class Parent extends Child {
        public Parent() {
            super("parent");
            addTester(new Child("c1"));
            addTester(new Child("c2"));
        }
        public void testParent() {
            trace_.add("parent");
        }
    }

    /**
     * A tester with one child whose own case throws, used to check that cleanup still runs after a
     * failure.
     */
    public static class Failing extends Child {
        public Failing() {
            super("failing");
            addTester(new Child("c1"));
        }
        public void testBoom() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void aFailingCaseStillEndsItsCaseAndTheTesters() throws Exception {
        trace_.clear();
        // The exception leaves run, yet endTesting still runs for the child and then for the
        // failing tester. The case that threw prints as empty before the closing separator.
        assertThrows(IllegalStateException.class, () -> run(new Failing(), null));
        assertEquals(Arrays.asList("end c1", "end failing"), trace_);
        assertTrue(out_.toString().contains("├ testBoom\n│ └─< *EMPTY* >\n==============="));
    }

    public static class Part extends FunctionTester {
        public void testPart() {
            NG();
        }
    }

    /**
     * addPart in preTesting merges Part's cases into Outer's tree with no header line of its own,
     * and Part's NG counts toward Outer's verdict.
     */
    public static class Outer extends FunctionTester {
        protected void preTesting() {
            addPart(new Part());
        }
        public void testOuter() {
            OK();
        }
    }

    @Test
    public void composeTesters() throws Exception {
        trace_.clear();
        run(new Parent(), null);
        // Own cases run first, then the children in the order they were added. endTesting runs in
        // reverse: c2, then c1, then the parent.
        assertEquals(Arrays.asList("parent", "c1", "c2", "end c2", "end c1", "end parent"), trace_);

        // Clearing the buffer lets startsWith check the second run from its very first line.
        out_.getBuffer().setLength(0);
        String out = run(new Outer(), null);
        assertTrue(out.startsWith(Outer.class.getName() + System.lineSeparator() + "├ testOuter"));
        assertTrue(out.contains("├ testPart"));
        assertFalse(out.contains(Part.class.getName()));
        assertTrue(out.contains("xxxxxxxxxx 1 NGs exist. xxxxxxxxxx"));
    }

    /**
     * Covers each comparison helper: array length and elements, Collection compared after
     * ordering, List compared by position, Map compared over the keys of both sides, and message
     * variants that turn a failure into a known bug.
     */
    public static class Compare extends FunctionTester {
        public void testCompare() {
            EQUAL('a', 'a');
            NOTEQUAL(1.5, 1.5);
            EQUAL(new StringBuffer("x").toString(), "x");
            EQUAL(new String[] { "a" }, new String[] { "a", "b" });
            Collection<String> bag = Arrays.asList("b", "a");
            EQUAL(bag, Arrays.asList("a", "b"));
            EQUAL(Arrays.asList("b", "a"), Arrays.asList("a", "b"));
            Map<String, Integer> map = new LinkedHashMap<String, Integer>();
            map.put("k", 1);
            EQUAL(map, Collections.singletonMap("z", 2));
            TRUE(true);
            FALSE(true);
            NULL(null);
            NOTNULL(null, "why");
            EQUAL(1L, 2L, "known");
        }
    }

    @Test
    public void compareValues() throws Exception {
        String out = run(new Compare(), null);
        assertTrue(out.contains("│ ├ result: a / expect: a ... OK"));
        assertTrue(out.contains("│ ├ result: 1.5 / expect: 1.5 ... NG"));
        assertTrue(out.contains("│ │ ├ [1] result: (none) / expect: b ... NG"));
        assertTrue(out.contains("│ ├ Collection\n│ │ ├ size result: 2 / expect: 2 ... OK\n"
            + "│ │ ├ [0] result: a / expect: a ... OK\n│ │ ├ [1] result: b / expect: b ... OK"));
        assertTrue(out.contains("│ ├ List\n│ │ ├ size result: 2 / expect: 2 ... OK\n"
            + "│ │ ├ [0] result: b / expect: a ... NG"));
        assertTrue(out.contains("│ ├ Map\n│ │ ├ size result: 1 / expect: 1 ... OK\n"
            + "│ │ ├ [k] result: 1 / expect: (none) ... NG"));
        assertTrue(out.contains("│ │ ├ [z] result: (none) / expect: 2 ... NG"));
        assertTrue(out.contains("│ ├ result: true ... NG"));
        assertTrue(out.contains("│ ├ result: null ... known bug (line:"));
        assertTrue(out.contains("│ ├ result: 1 / expect: 2 ... known bug (line:"));
        assertTrue(out.contains(") known\n"));
        // NG:8 breaks down as NOTEQUAL on equal doubles (1), the array's length and missing [1]
        // (2), both List positions (2), Map keys k and z (2), and FALSE(true) (1). NOTNULL with
        // "why" and EQUAL with "known" make the 2 known bugs.
        assertTrue(out.contains("NG:8, Known bug:2"));
    }

    public static class Stopping extends FunctionTester {
        public void testStop() {
            OK();
            OK();
        }
    }

    @Test
    public void aPrinterStopsTheRun() throws Exception {
        final List<String> stopped = new ArrayList<String>();
        // The printer asks to stop right after the first check. run then throws a RuntimeException
        // carrying the case name, and testStopped receives that case.
        FunctionTester.setPrinter(new ConsolePrinter(new PrintWriter(out_)) {
            public void checkOccured(CheckResult check, CaseResult current) {
                super.checkOccured(check, current);
                setStopped(true);
            }
            public void testStopped(CaseResult current) {
                stopped.add(current.getName());
            }
        });
        try {
            FunctionTester.run(Stopping.class, null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("testStop", e.getMessage());
        }
        assertEquals(Arrays.asList("testStop"), stopped);
        // indexOf equals lastIndexOf only when the text appears at most once, so the second OK is
        // never printed.
        assertEquals(out_.toString().indexOf("... OK"), out_.toString().lastIndexOf("... OK"));
    }

    /**
     * MATCH prints the common prefix of its two strings. "abX" and "abc" share "ab", and because a
     * message is given the mismatch is a known bug with that message appended.
     */
    public static class Matching extends FunctionTester {
        public void testMatch() {
            MATCH("ab", "ab", "same");
            MATCH("abX", "abc", "differs");
        }
    }

    @Test
    public void matchWithAMessageRecordsThePrefix() throws Exception {
        String out = run(new Matching(), null);
        assertTrue(out.contains("│ ├ match: ab ... OK\n"));
        assertTrue(out.contains("│ ├ match: ab ... known bug (line:"));
        assertTrue(out.contains(") differs\n"));
    }

    /**
     * base_ sits in a superclass and is still reached by inspect, so inherited fields are checked
     * too.
     */
    static class Base {
        private String base_ = "x";
    }

    static class Target extends Base {
        private int count_ = 3;
        private List<String> list_ = Arrays.asList("a", "b");
        private Collection<String> bag_ = Arrays.asList("b", "a");
        private Map<String, Integer> map_ = Collections.singletonMap("k", 1);
        private String skipped_ = "s";
        /**
         * This field has neither an expectation nor an ignore, so inspect records it as a
         * NoSuchFieldException. That is the run's one NG.
         */
        private String unexpected_ = "u";

        private int twice(int x) {
            return 2 * x;
        }
        private void nothing() {
        }
        private void fail() throws IOException {
            throw new IOException("own");
        }
    }

    public static class Inspecting extends FunctionTester {
        public void testInspect() throws Exception {
            Target target = new Target();
            ObjectInspector inspector = new ObjectInspector(this);
            inspector.expect("base_", "x");
            inspector.expect("count_", 3);
            inspector.expect("list_", Arrays.asList("a", "b"));
            inspector.expect("bag_", Arrays.asList("a", "b"));
            inspector.expect("map_", Collections.singletonMap("k", 1));
            inspector.ignore("skipped_");
            inspector.inspect(target);
            // Naming a field the object does not have throws directly instead of recording a
            // result.
            assertThrows(NoSuchFieldException.class, () -> inspector.inspect(target, "none_"));
            // invokeMethod takes parameter types followed by arguments and reaches private
            // methods. A void method returns void.class, and an exception thrown by the target
            // comes back as the original IOException.
            assertEquals(8, inspector.invokeMethod(target, "twice", int.class, 4));
            assertEquals(void.class, inspector.invokeMethod(target, "nothing"));
            assertEquals("own", assertThrows(IOException.class,
                () -> inspector.invokeMethod(target, "fail")).getMessage());
        }
    }

    @Test
    public void inspectAnObject() throws Exception {
        String out = run(new Inspecting(), null);
        assertTrue(out.contains("│ ├ List\n"));
        assertTrue(out.contains("│ ├ Collection\n"));
        assertTrue(out.contains("│ │ ├ [k] result: 1 / expect: 1 ... OK"));
        assertTrue(out.contains("NoSuchFieldException: unexpected_"));
        assertTrue(out.contains("xxxxxxxxxx 1 NGs exist. xxxxxxxxxx"));
    }
}
