/*
 * Prints test progress as an indented tree on a PrintWriter. createCaseResult builds
 * console-specific case results that record their nesting depth, and each printer event casts the
 * given CaseResult to that type and asks it to print itself. Cases must therefore come from this
 * printer's createCaseResult, and the asserts reject any other kind. Per-type counts are summed
 * from children through addChildResult and drive the end-of-case and end-of-test summaries. Every
 * print flushes the writer, so lines appear as events happen.
 */
package ts.tester.function.print;

import java.io.PrintWriter;

import ts.tester.function.CaseResult;
import ts.tester.function.CheckResult;
import ts.tester.function.Result;
import ts.tester.function.ResultType;

// ruled line characters addon of look (UNICODE char only)

public class ConsolePrinterBase extends AbstractPrinter {
    public ConsolePrinterBase() {
        // Defaults to standard output. Printing methods flush explicitly after each line or
        // summary.
        writer_ = new PrintWriter(System.out);
    }

    public ConsolePrinterBase(PrintWriter writer) {
        assert writer != null : "@param:writer is null";

        writer_ = writer;
    }
    private PrintWriter writer_;

    protected PrintWriter writer() {
        return writer_;
    }

    /**
     * Depth comes from the parent only when the parent was also created here; any other parent, or
     * none, makes a root at level 0.
     */
    public CaseResult createCaseResult(String name, CaseResult parent) {
        return new _CaseResult( name, parent );
    }

    public void testStarted(CaseResult root) {
        assert root != null : "@param:root is null.";
        assert root instanceof _CaseResult : "@param:root is an instance of unsupported CaseResult class.";

        ((_CaseResult)root).printAsTestStarted();
    }

    public void testEnded(CaseResult root) {
        assert root != null : "@param:root is null.";
        assert root instanceof _CaseResult : "@param:root is an instance of unsupported CaseResult class.";

        ((_CaseResult)root).printAsTestEnded();
    }

    public void caseStarted(CaseResult current) {
        assert current != null : "@param:current is null.";
        assert current instanceof _CaseResult : "@param:current is an instance of unsupported CaseResult class.";

        ((_CaseResult)current).printAsCaseStarted();
    }

    public void caseEnded(CaseResult current) {
        assert current != null : "@param:current is null.";
        assert current instanceof _CaseResult : "@param:current is an instance of unsupported CaseResult class.";

        ((_CaseResult)current).printAsCaseEnded();
    }

    public void checkOccured(CheckResult check, CaseResult current) {
        assert check != null : "@param:check is null.";
        assert current != null : "@param:current is null.";
        assert current instanceof _CaseResult : "@param:current is an instance of unsupported CaseResult class.";

        ((_CaseResult)current).printCheck(check);
    }

    public void messageNoted(String msg, CaseResult current) {
        assert msg != null : "@param:message is null.";
        assert current != null : "@param:current is null.";
        assert current instanceof _CaseResult : "@param:current is an instance of unsupported CaseResult class.";

        ((_CaseResult)current).printMessage(msg);
    }

    /**
     * Implement CaseResult for console
     */
    private class _CaseResult extends CaseResult {
        _CaseResult(String name, CaseResult parent) {
            super(name, parent);

            if ( parent instanceof _CaseResult ) {
                // Levels count nesting: root 0, child 1, grandchild 2.
                level_ = ((_CaseResult)parent).getLevel() + 1;
            }
            else {
                level_ = 0;
            }
        }
        private int level_;
        private int getLevel() {
            return level_;
        }

        // result
        public int count(ResultType type) {
            assert type != null : "@param:type is null.";

            // The array changes only in addChildResult, so these counts reflect rolled-up
            // children, not checks printed on this case.
            return countByResultType_[type.ordinal()];
        }
        /**
         * One zero-initialised slot per ResultType constant, indexed by ordinal.
         */
        private int[] countByResultType_ = new int[ResultType.values().length];

        // Result
        public void addChildResult(Result result) {
            assert result != null : "@param:result is null.";

            for (ResultType type : ResultType.values()) {
                // Adds every per-type total of the child, so once each child is added a parent's
                // counts cover the whole subtree.
                countByResultType_[type.ordinal()] += result.count(type);
            }
        }

        // printer
        private void printAsTestStarted() {
            StringBuffer buf = new StringBuffer();

            // Level 0 prints just the name. Level 1 prints "├ name". Level 3 prints two bar marks,
            // then "├ name".
            if ( getLevel() > 0 ) {
                // Starts at 1 so that the deepest level gets the branch mark instead of a bar.
                for (int i=1; i < getLevel(); i++) {
                    buf.append( "｜ " );
                }
                buf.append( "├ " );
            }
            buf.append( getName() );
            writer().println( buf.toString() );
            writer().flush();
        }

        private void printAsTestEnded() {
            int countNg = count( ResultType.NG );
            int countKnownBug = count( ResultType.KnownBug );
            int countEmpty = count( ResultType.Empty );
            int countIncomplete = count( ResultType.Incomplete );

            // Only NG decides between the failure and OK banners; known bugs, empty cases and
            // incomplete cases add trailing lines but never turn an OK banner into a failure.
            if ( countNg > 0 ) {
                writer().println( "xxxxxxxxxx " + countNg + " NGs exist. xxxxxxxxxx" );
                writer().println( "(T_T)(T_T)(T_T)(T_T)(T_T)(T_T)(T_T)" );
            }
            else {
                writer().println( "=============== OK! ===============" );
                writer().println( "(^o^)(^o^)(^o^)(^o^)(^o^)(^o^)(^o^)" );
            }
            if ( countKnownBug > 0 ) {
                writer().println( "... and " + countKnownBug + " known bugs exist." );
            }
            if ( countEmpty > 0 ) {
                writer().println( "... and " + countEmpty + " empty cases exist." );
            }
            if ( countIncomplete > 0 ) {
                writer().println( "... and " + countIncomplete + " incomplete cases exist." );
            }
            writer().flush();
        }

        private void printAsCaseStarted() {
            StringBuffer buf = new StringBuffer();

            if ( getLevel() > 0 ) {
                for (int i=1; i < getLevel(); i++) {
                    buf.append( "│ " );
                }
                buf.append( "├ " );
            }
            buf.append( getName() );
            writer().println( buf.toString() );
            writer().flush();
        }

        private void printAsCaseEnded() {
            StringBuffer buf = new StringBuffer();

            if ( getLevel() > 0 ) {
                for (int i=1; i < getLevel(); i++) {
                    buf.append( "│ " );
                }
                // For level L above 0 this yields L bars in total, so at level 2 the line is "│ │
                // └─< NG:0, Known bug:0 >", closing under the case's branch.
                buf.append( "│ " );
            }

            buf.append( "└─< " );
            // Any empty count replaces the whole summary with *EMPTY*, hiding NG and known-bug
            // counts.
            if ( count( ResultType.Empty ) > 0 ) {
                buf.append( "*EMPTY*" );
            }
            else {
                buf.append( "NG:" ).append( count( ResultType.NG ) );
                buf.append( ", Known bug:" ).append( count( ResultType.KnownBug ) );
                if ( count( ResultType.Incomplete ) > 0 ) {
                    buf.append( ", *INCOMPLETE*" );
                }
            }
            buf.append( " >" );

            writer().println( buf.toString() );
            writer().flush();
        }

        private void printCheck(CheckResult check) {
            StringBuffer buf = new StringBuffer();

            // Checks sit one step deeper than their case: a level-1 case prints "├ name", and its
            // checks print "│ ├ …".
            for (int i=0; i < getLevel(); i++) {
                buf.append( "│ " );
            }
            buf.append( "├ " );

            // Checks named "Match" show only their result value, never the expected value.
            if ( check.getName().equals("Match") ) {
                buf.append( "match: " ).append( check.getResultValue() );
            }
            else {
                if ( check.getName().length() > 0 ) {
                    buf.append( check.getName() ).append( " " );
                }
                // Result and expect values print only when they are not the UNSET marker, so an
                // unnamed check with neither value shows just its status.
                if ( check.getResultValue() != CheckResult.UNSET ) {
                    if ( check.getExpectValue() == CheckResult.UNSET ) {
                        buf.append( "result: " ).append( check.getResultValue() );
                    }
                    else {
                        buf.append( "result: " ).append( check.getResultValue() );
                        buf.append( " / expect: ").append( check.getExpectValue() );
                    }
                }
            }
            if ( check.is(ResultType.NG) ) {
                buf.append( " ... NG" );
                buf.append( " (line:" ).append( check.getLineNumber() ).append( ")" );
            }
            else if ( check.is(ResultType.KnownBug) ) {
                buf.append( " ... known bug" );
                buf.append( " (line:" ).append( check.getLineNumber() ).append( ")" );
            }
            else if ( check.is(ResultType.Incomplete) ) {
                buf.append( " ... incomplete" );
                buf.append( " (line:" ).append( check.getLineNumber() ).append( ")" );
            }
            else if ( check.is(ResultType.Empty) ) {
                // An empty check returns before writing, so it produces no line at all.
                return;
            }
            else {
                buf.append( " ... OK" );
            }
            // A non-empty message is appended after the status and line number.
            if ( check.getMessage().length() > 0 ) {
                buf.append( " " ).append( check.getMessage() );
            }
            writer().println( buf.toString() );
            writer().flush();
        }

        private void printMessage(String msg) {
            StringBuffer buf = new StringBuffer();

            // Messages use the same indentation as checks of this case.
            for (int i=0; i < getLevel(); i++) {
                buf.append( "│ " );
            }
            buf.append( "├ " ).append( msg );

            writer().println( buf.toString() );
            writer().flush();
        }
    }
}
