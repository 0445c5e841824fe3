/*
 * Runs a Tester class under a Coverage tool, LineCoverage by default. The coverage targets are the
 * tested class and its nested classes. main is the entry point: it installs _Printer so that
 * results leave the run as objects. run configures the coverage object, and its _PrintEventWriter
 * turns those objects back into calls on the chosen printer.
 */
package ts.tester.function.coverage;

import ts.tester.Tester;
import ts.tester.coverage.Coverage;
import ts.tester.coverage.CoveragePrinter;
import ts.tester.coverage.LineCoverage;
import ts.tester.function.print.Printer;

public class FunctionTester extends ts.tester.function.FunctionTester {

  /**
   * When still null, run derives the target name from the tester's class name.
   */
  private static Class targetClass_ = null;
  private static Class<? extends Coverage> coverageClass_ =
    LineCoverage.class;

  public static void main(String[] args) {
    try {
      // Must come before running the tester so every callback is emitted as a _PrintEvent rather
      // than printed directly.
      ts.tester.function.FunctionTester.setPrinter(new _Printer());
      String testerFullName = args[0];
      Class testerClass = Class.forName(testerFullName);
      ts.tester.function.FunctionTester.run(
          Tester.class.cast(testerClass.newInstance()),
              (args.length > 1) ? args[1] : null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setTargetClass(Class<?> targetClass) {
    targetClass_ = targetClass;
  }

  public static void run(Class<? extends Tester> testerClass, String arg)
      throws NoSuchMethodException, IllegalAccessException, Exception {
    assert testerClass != null : "@param:testerClass is null.";
    // Builds the options in the form main reads them: the tester class name, then an optional
    // argument after a space.
    StringBuffer buf = new StringBuffer();
    buf.append(testerClass.getName());
    if (arg != null) {
      buf.append(" ");
      buf.append(arg);
    }
    String options = buf.toString();
    Class clazz = FunctionTester.class;
    String targetName = "";
    if (targetClass_ != null) {
      targetName = targetClass_.getName();
    } else {
      targetName = testerClass.getName();
      // For example, tester "foo.BarTest" gives target "foo.Bar". A name without the suffix is
      // used unchanged.
      if (targetName.endsWith("Test")) {
        targetName = targetName.substring(0, targetName.length() - 4);
      }
    }
    Coverage cov = coverageClass_.
        getConstructor(new Class[] {Class.class, String.class}).
        newInstance(clazz, options);
    cov.setVMOptions("-enableassertions");
    cov.setClassFilterType(Coverage.FilterType.DENY_ALLOW_DENY);
    cov.addTargetClassPattern(targetName);
    // Adds a second pattern so nested class names, which continue the outer name after a $, are
    // also covered.
    cov.addTargetClassPattern(targetName + "$*");
    cov.addClassPath(System.getProperty("java.class.path"));
    Printer printer = getSpecifiedOrDefaultPrinter();
    cov.setObjectWriter(new _PrintEventWriter(printer));
    // Only a printer that also implements CoveragePrinter receives the coverage output.
    if (printer instanceof CoveragePrinter) {
      cov.setPrinter((CoveragePrinter) printer);
    }
    cov.run();
  }

}
