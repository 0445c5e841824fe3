package ts.tester.sample;

/**
 * The class under test of CalcTest, and a program for line coverage.
 */
public class Calc {

    public static void main(String[] args) {
        System.out.println("out: " + new Calc().add(1, 2));
        System.err.println("err: done");
    }

    public int add(int a, int b) {
        return a + b;
    }

    public int[] pair(int a) {
        return new int[] { a, a + 1 };
    }

    public int abs(int x) {
        if (x < 0) {
            return -x;
        }
        return x;
    }
}
