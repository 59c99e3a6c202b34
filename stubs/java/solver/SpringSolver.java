// Stand-in for solver.SpringSolver (bundled library class missing from the first commit).
package solver;

public class SpringSolver {
}
