/*
 * A GridMesh subclass that passes its four arguments straight through.
 */
package app.mesh;

public class PlaneMesh extends GridMesh {
	public PlaneMesh(int width, int height, int col, int row) {
		super(width, height, col, row);
	}
}
