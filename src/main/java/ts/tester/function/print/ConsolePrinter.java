/*
 * Adds coverage reporting to the console tree printer. Each class entered adds its distinct source
 * paths to a list. When a line coverage run is posted, it prints, for each collected path, the
 * passed ratio, the passed and total line counts, and the lines never passed. The other coverage
 * callbacks are empty. The list is never cleared, so it grows across all classes seen by this
 * instance, and report order follows the order in which paths were first seen.
 */
package ts.tester.function.print;

import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import ts.tester.coverage.Coverage;
import ts.tester.coverage.CoveragePrinter;
import ts.tester.coverage.LineCoverage;
import ts.tester.coverage.Result;

public class ConsolePrinter extends ConsolePrinterBase implements CoveragePrinter {
    public ConsolePrinter() {
        super();
    }
    public ConsolePrinter(PrintWriter writer) {
        super(writer);
    }

    /**
     * Insertion-ordered and duplicate-free because of the contains check in entryClass, so each
     * source prints once in printLineCoverage.
     */
    private List<String> sourcePathLst_ = new LinkedList<String>();

    public void prepareCoverage(Coverage coverage) {
    }

    public void postCoverage(Coverage coverage) {
        assert coverage != null : "@param:coverage is null.";

        // Only LineCoverage is reported; any other Coverage kind prints nothing.
        if ( coverage instanceof LineCoverage ) {
            printLineCoverage( (LineCoverage)coverage );
        }
    }

    public void entryClass(ReferenceType refType) {
        assert refType != null : "@param:refType is null.";

        // Any failure while reading the source paths is swallowed, so that class simply adds no
        // path to the report.
        try {
            for ( String loc : refType.sourcePaths(null) ) {
                if ( ! sourcePathLst_.contains(loc) ) {
                    sourcePathLst_.add(loc);
                }
            }
        }
        catch (Exception e ) {
        }
    }
    public void entryLine(Location loc) {
    }
    public void entryMethod(Method method) {
    }
    public void exitMethod(Method method) {
    }
    public void passLine(Location loc) {
    }

    // impl

    protected void printLineCoverage(LineCoverage coverage) {
        writer().println();
        writer().println( "Coverage ==>" );

        for (String src : sourcePathLst_) {
            final Result result = coverage.getPassResult(src);

            {
                StringBuffer buf = new StringBuffer();
                buf.append(" + ");
                buf.append(src);
                buf.append(": ");
                // The ratio is scaled to a percentage, e.g. 3 of 4 lines passed gives 0.75,
                // printed as "75.0% (3 / 4 lines)".
                buf.append( result.passedRatio() * 100.0f );
                buf.append("% (");
                buf.append( result.countPassedResults() );
                buf.append(" / ");
                buf.append( result.countAllResults() );
                buf.append(" lines)");
                writer().println( buf.toString() );
            }
            if ( result.passedRatio() < 1.0f ) {
                StringBuffer buf = new StringBuffer();
                buf.append("   {");
                for (Enumeration enm=result.enumNotPassedResultKeys(); enm.hasMoreElements(); ) {
                    Integer lineno = (Integer)enm.nextElement();
                    // Only keys whose pass count is exactly zero are listed, even though the
                    // enumeration is of not-passed keys.
                    if ( result.getPassCountOfResult(lineno) == 0 ) {
                        buf.append(" ").append(lineno);
                    }
                }
                buf.append(" }");
                writer().println(buf.toString());
            }
        }
        writer().flush();
    }
}
