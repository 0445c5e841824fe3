package example;

import ts.tester.function.FunctionTester;
import ts.tester.function.print.HtmlPrinter;

/**
 * The tester of Counter. Each public void method without arguments is a case.
 * Run it with one argument: console, html or coverage.
 */
public class CounterTest extends FunctionTester {

    public void testIncrement() {
        Counter counter = new Counter();
        EQUAL(counter.increment(), 1);
        EQUAL(counter.increment(), 2);
    }

    public void testAdd() {
        Counter counter = new Counter();
        EQUAL(counter.add(3), 3);
        MSG("add(-1) is not tried, so coverage shows its line as never passed");
    }

    public static void main(String[] args) throws Exception {
        String mode = (args.length > 0) ? args[0] : "console";
        if (mode.equals("html")) {
            FunctionTester.setPrinter(new HtmlPrinter("example"));
            FunctionTester.run(CounterTest.class, null);
        } else if (mode.equals("coverage")) {
            ts.tester.function.coverage.FunctionTester.run(CounterTest.class, null);
        } else {
            FunctionTester.run(CounterTest.class, null);
        }
    }
}
