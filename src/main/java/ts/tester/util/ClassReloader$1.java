package ts.tester.util;
