package ts.tester.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ts.tester.function.coverage.FunctionTester;
import ts.tester.function.print.ConsolePrinter;
import ts.tester.function.print.HtmlPrinter;
import ts.tester.function.print.HtmlPrinterTest;
import ts.tester.function.print.PrinterGroup;
import ts.tester.sample.Calc;
import ts.tester.sample.CalcTest;

public class CoverageTest {

    @Rule
    public TemporaryFolder tmp_ = new TemporaryFolder();

    @After
    public void resetTarget() {
        FunctionTester.setTargetClass(null);
    }

    private String runCovered() throws Exception {
        StringWriter out = new StringWriter();
        FunctionTester.setPrinter(new ConsolePrinter(new PrintWriter(out)));
        FunctionTester.run(CalcTest.class, null);
        return out.toString();
    }

    @Test
    public void coverageOfATester() throws Exception {
        StringWriter plain = new StringWriter();
        FunctionTester.setPrinter(new ConsolePrinter(new PrintWriter(plain)));
        ts.tester.function.FunctionTester.run(CalcTest.class, null);

        String covered = runCovered();
        String n = System.lineSeparator();
        assertEquals(plain + n + "Coverage ==>" + n
            + " + ts/tester/sample/Calc.java: 33.333336% (3 / 9 lines)" + n
            + "   { 9 10 11 22 23 25 }" + n, covered);
    }

    @Test
    public void setTargetClassPicksTheTarget() throws Exception {
        FunctionTester.setTargetClass(CalcTest.class);
        String covered = runCovered();
        assertTrue(covered.contains(" + ts/tester/sample/CalcTest.java: "));
        assertFalse(covered.contains("sample/Calc.java"));
    }

    @Test
    public void coverageInTheHtmlReport() throws Exception {
        PrinterGroup group = new PrinterGroup();
        group.addPrinter(new HtmlPrinter("demo", HtmlPrinterTest.userTemplate(tmp_.getRoot())));
        FunctionTester.setPrinter(group);
        FunctionTester.run(CalcTest.class, null);

        String html = new String(Files.readAllBytes(new File(tmp_.getRoot(), "out.html").toPath()), "UTF-8");
        assertTrue(html.contains("class ts.tester.sample.Calc 3/9: 9 10 11 22 23 25\n"));
        for (String method : new String[] {"<init>", "main", "add", "pair", "abs"}) {
            assertEquals(html, 1, html.split("method " + method.replace("<", "&#60;").replace(">", "&#62;") + " ").length - 1);
        }
        assertTrue(html.contains("method abs 0/3\n"));
    }

    @Test
    public void lineCoverageOfAProgram() throws Exception {
        StringWriter printed = new StringWriter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        LineCoverage coverage = new LineCoverage(Calc.class);
        coverage.setPrinter(new ConsolePrinter(new PrintWriter(printed)));
        coverage.setOutputStream(out);
        coverage.setErrorStream(err);
        coverage.setClassFilterType(Coverage.FilterType.DENY_ALLOW_DENY);
        coverage.addTargetClassPattern(Calc.class.getName());
        coverage.addClassPath(System.getProperty("java.class.path"));
        coverage.run();

        assertEquals("out: 3" + System.lineSeparator(), out.toString());
        assertEquals("err: done" + System.lineSeparator(), err.toString());
        assertTrue(printed.toString().contains(" + ts/tester/sample/Calc.java: 55.555557% (5 / 9 lines)"));
        assertTrue(printed.toString().contains("   { 18 22 23 25 }"));
    }

    @Test
    public void aTargetIsCoveredOnceInTheDefaultMode() throws Exception {
        for (String last : new String[] {"com.sun.*", "ts.*"}) {
            LineCoverage coverage = new LineCoverage(Calc.class);
            coverage.setOutputStream(new ByteArrayOutputStream());
            coverage.setErrorStream(new ByteArrayOutputStream());
            for (String pattern : new String[] {"java.*", "jdk.*", "sun.*", last}) {
                coverage.addExclusionClassPattern(pattern);
            }
            coverage.addTargetClassPattern(Calc.class.getName());
            coverage.addClassPath(System.getProperty("java.class.path"));
            coverage.run();
            assertEquals(last, 1, coverage.getPassResult("ts/tester/sample/Calc.java").getPassCountOfResult(14));
        }
    }

    public static class Lambda {
        public static void main(String[] args) {
            Runnable run = () -> System.out.println("run");
            run.run();
        }
    }

    @Test
    public void aClassWithoutLinesIsPassedOver() throws Exception {
        StringWriter printed = new StringWriter();
        LineCoverage coverage = new LineCoverage(Lambda.class);
        coverage.setPrinter(new ConsolePrinter(new PrintWriter(printed)));
        coverage.setOutputStream(new ByteArrayOutputStream());
        coverage.setClassFilterType(Coverage.FilterType.DENY_ALLOW_DENY);
        coverage.addTargetClassPattern(Lambda.class.getName());
        coverage.addTargetClassPattern(Lambda.class.getName() + "$*");
        coverage.addClassPath(System.getProperty("java.class.path"));
        coverage.run();
        assertTrue(printed.toString().contains(" + ts/tester/coverage/CoverageTest.java: 75.0% (3 / 4 lines)"));
    }

    @Test
    public void anEscapeAtTheEndOfAChunkStaysAnEscape() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectWriter writer = new ObjectWriter();
        writer.setStreamWriter(new OutputStreamWriter(out, "UTF-8"));
        writer.writeObjectOrStream(new char[] {'a', 27}, 2);
        writer.writeObjectOrStream(new char[] {2, 'b'}, 2);
        assertEquals("a\u0002b", out.toString("UTF-8"));
    }
}
