/*
 * Tests the HTML report printer. With the default template it writes report/<class path>.html
 * under the working directory, which the test reads and then deletes. With a user template loaded
 * from a properties file, the report goes to the file that template names. A PrinterGroup passes
 * the same events to several printers, and a stop requested on the group reaches its members.
 */
package ts.tester.function.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ts.tester.function.CaseResult;
import ts.tester.function.CheckResult;
import ts.tester.function.FunctionTester;
import ts.util.resource.PropertyResource;

public class HtmlPrinterTest {

    @Rule
    public TemporaryFolder tmp_ = new TemporaryFolder();

    /**
     * One failing case whose message contains "<" to check HTML escaping, and one passing case.
     */
    public static class Sample extends FunctionTester {
        public void testBad() {
            NG();
            MSG("a<b");
        }
        public void testGood() {
            OK();
        }
    }

    /**
     * Writes a template of the user's that sends the report to out.html in the temporary folder.
     */
    public static PropertyResource userTemplate(File dir) throws Exception {
        // Keys under printer.html name the output file and give per-part formats whose %{...}
        // placeholders the printer fills in. Backslashes become forward slashes because properties
        // parsing treats a backslash as an escape. The coverage formats are also used by
        // CoverageTest.
        File file = new File(dir, "user.properties");
        Files.write(file.toPath(), String.join("\n",
            "printer.html.toFile=" + new File(dir, "out.html").getPath().replace('\\', '/'),
            "printer.html.format.case=case %{case.index} %{case.name} %{case.judge} nogood=%{case.nogood}",
            "printer.html.format.footer=verdict %{test.judge} of %{test.child}",
            "printer.html.format.coverage.class.premethods=class %{class-coverage.name} "
                + "%{class-coverage.passed}/%{class-coverage.lines}:%{class-coverage.unpassed-lines}",
            "printer.html.format.coverage.class.method=method %{method-coverage.name} "
                + "%{method-coverage.passed}/%{method-coverage.lines}").getBytes("UTF-8"));
        return new PropertyResource(file.getPath());
    }

    @Test
    public void theDefaultTemplateWritesTheReport() throws Exception {
        File report = new File("report");
        FunctionTester.setPrinter(new HtmlPrinter("demo"));
        FunctionTester.run(Sample.class, null);
        File file = new File(report, "ts/tester/function/print/HtmlPrinterTest$Sample.html");
        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Sorting in reverse puts children before their parents, so each directory is already
        // empty when it is deleted. Deleting before the assertions means a failing assertion
        // leaves no files behind.
        Files.walk(report.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
        assertTrue(html.contains("<h1>ts.tester.function.print.HtmlPrinterTest$Sample: reject</h1>"));
        assertTrue(html.contains("tester: demo"));
        // The message "a<b" comes out as a&#60;b followed by <BR>, so user text cannot inject
        // markup.
        assertTrue(html.contains("<tr><td>1</td><td>testBad</td><td>reject</td><td>1</td><td>0</td>"
            + "<td>1</td><td>0</td><td>0</td><td>0</td><td>a&#60;b<BR></td></tr>"));
        assertTrue(html.contains("<tr><td>2</td><td>testGood</td><td>pass</td><td>1</td><td>1</td><td>0</td>"));
        assertTrue(html.contains("<td>total</td><td>reject</td><td>2</td><td>1</td><td>1</td>"));
    }

    @Test
    public void aTemplateOfTheUsersWritesTheReport() throws Exception {
        FunctionTester.setPrinter(new HtmlPrinter("demo", userTemplate(tmp_.getRoot())));
        FunctionTester.run(Sample.class, null);
        String html = new String(Files.readAllBytes(new File(tmp_.getRoot(), "out.html").toPath()), "UTF-8");
        // One case line per case, in run order, with every placeholder filled from that case's
        // result.
        assertTrue(html.contains("case 1 testBad reject nogood=1\ncase 2 testGood pass nogood=0\n"));
        assertTrue(html.contains("verdict reject of 2"));
    }

    @Test
    public void aGroupGivesBothOutputs() throws Exception {
        StringWriter console = new StringWriter();
        PrinterGroup group = new PrinterGroup();
        group.addPrinter(new ConsolePrinter(new PrintWriter(console)));
        group.addPrinter(new HtmlPrinter("demo", userTemplate(tmp_.getRoot())));
        FunctionTester.setPrinter(group);
        FunctionTester.run(Sample.class, null);
        String html = new String(Files.readAllBytes(new File(tmp_.getRoot(), "out.html").toPath()), "UTF-8");
        assertTrue(html.contains("case 1 testBad reject nogood=1"));
        assertTrue(console.toString().contains("├ testBad\n│ ├  ... NG (line:"));
        assertTrue(console.toString().contains("xxxxxxxxxx 1 NGs exist. xxxxxxxxxx"));
    }

    @Test
    public void aGroupPassesTheStopOn() throws Exception {
        final List<String> stopped = new ArrayList<String>();
        // The group requests a stop after the first check. The stop reaches the console member,
        // whose testStopped sees only testBad, and run ends with a RuntimeException.
        PrinterGroup group = new PrinterGroup() {
            public void checkOccured(CheckResult check, CaseResult current) {
                super.checkOccured(check, current);
                setStopped(true);
            }
        };
        group.addPrinter(new ConsolePrinter(new PrintWriter(new StringWriter())) {
            public void testStopped(CaseResult current) {
                stopped.add(current.getName());
            }
        });
        FunctionTester.setPrinter(group);
        assertThrows(RuntimeException.class, () -> FunctionTester.run(Sample.class, null));
        assertEquals(Arrays.asList("testBad"), stopped);
    }
}
