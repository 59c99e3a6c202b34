/*
 * Builds the triangle index list for a columns-by-rows grid of quads, alongside vertex and
 * texture-coordinate arrays sized for (columns+1)*(rows+1) points. The constructor stores its
 * arguments and calls buildGrid, which allocates all three arrays and fills the indices through
 * setIndex.
 */
package app.mesh;

public abstract class GridMesh {
	public float[] vertices;
	public float[] texCoords;
	public short[] indices;
	public int originX;
	public int originY;
	public int columns;
	public int rows;

	public GridMesh(int originX, int originY, int columns, int rows) {
		this.originX = originX;
		this.originY = originY;
		this.columns = columns;
		this.rows = rows;
		buildGrid(originX, originY, columns, rows);
	}

	public short[] getIndices() {
		return indices;
	}

	public float[] getTexCoords() {
		return texCoords;
	}

	public float[] getVertices() {
		return vertices;
	}

	public final void setIndex(int i, int v) {
		// The cast keeps only the low 16 bits, so vertex numbers above 32767 do not fit.
		this.indices[i] = (short) v;
	}

	public final void buildGrid(int originX, int originY, int columns, int rows) {
		vertices = new float[(((columns + 1) * (rows + 1)) * 2)];
		texCoords = new float[(((columns + 1) * (rows + 1)) * 2)];
		indices = new short[((columns * rows) * 6)];
		int index = 0;
		int vertex = 0;
		// Two triangles per cell; each vertex row holds columns + 1 vertices.
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				// With columns = 2, cell 0 gives 0,3,4 and 0,4,1: 3 is directly below 0 and 4 is
				// diagonal.
				int below = vertex + columns;
				setIndex(index, vertex);
				setIndex(index + 1, below + 1);
				setIndex(index + 2, below + 2);
				setIndex(index + 3, vertex);
				setIndex(index + 4, below + 2);
				setIndex(index + 5, vertex + 1);
				index += 6;
				vertex++;
			}
			// Skips each row's last vertex, which starts no cell.
			vertex++;
		}
	}
}
