package node;

import android.graphics.Paint;

import app.render.NodeRenderer;

/**
 * Stand-in for the light-effect library's node.PathRenderNode (a path render node, not in the
 * sources): it draws its path like NodeRenderer.PathNode; "special" marks the ROM's G2 path style,
 * which plain Canvas draws as an ordinary path.
 */
public class PathRenderNode extends NodeRenderer.PathNode {
    public final boolean special;

    public PathRenderNode(Paint paint, boolean special) {
        super(paint);
        this.special = special;
    }
}
