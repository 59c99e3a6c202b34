/*
 * Adapts the edge-light gradient effect to the BallRenderer callbacks and serves as its own
 * Shader. Every callback takes a shape number. Shape 4 is filled with DARKEN blending and given a
 * rect covering the full size, while other shapes are stroked. The callbacks push config values
 * and per-node ball colors into the inherited effect state.
 */
package app.paint;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.graphics.Shader;

import app.colorball.ColorBallConfig;
import app.lighteffect.EdgeLightGradientEffect;

import render.BallNode;
import render.BallRenderer;
import render.NodeProvider;

public class ShapePainter extends EdgeLightGradientEffect implements BallRenderer {

    public ShapePainter(Context context) {
        super(context);
    }

    /**
     * setColorComputeBySelf gets false for shapes 2, 3 and 4 and true for any other shape. Shape 1
     * also takes a radius, shape 4 takes neither a radius nor a stroke position, and every other
     * shape takes a stroke position. Example: shape 3 gets false and a stroke position.
     */
    @Override
    public void applyConfig(int shapeNum, ColorBallConfig config) {
        setStrokeWidth(config.getStrokeWidth());
        setDrawStrokeType(config.getDrawStrokeType());
        boolean withoutBall = (shapeNum != 2 && shapeNum != 3 && shapeNum != 4);
        setColorComputeBySelf(withoutBall);
        setRectParam(config.getRectParam());
        if (shapeNum == 1) {
            setRadius(config.getRadius());
        } else if (shapeNum != 4) {
            setStrokePos(config.getStrokePos());
        }
    }

    /**
     * For shape 4, the rect becomes 0, 0, width, height and replaces the one from applyConfig; if
     * applyConfig runs later, the config's rect takes over again.
     */
    @Override
    public void setSize(int shapeNum, float width, float height) {
        setGlobalSize(width, height);
        if (shapeNum == 4) {
            setRectParam(new float[]{0.0f, 0.0f, width, height});
        }
    }

    /**
     * Paint.setBlendMode exists only from API level 29, so the shape 4 path needs that level.
     */
    @Override
    public void setPaint(int shapeNum, Paint paint, ColorBallConfig config) {
        if (shapeNum == 4) {
            paint.setStyle(Paint.Style.FILL);
            paint.setBlendMode(BlendMode.DARKEN);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(config.getStrokeWidth());
        }
    }

    /**
     * Nodes that are not a BallNode are ignored, so the earlier ball position and colors stay in
     * place.
     */
    @Override
    public void applyNode(int shapeNum, NodeProvider node) {
        if (node instanceof BallNode) {
            BallNode ballNode = (BallNode) node;
            setBallPos(ballNode.getBallPos());
            setBallCenterColor(ballNode.getBallCenterColor());
            setBallEdgeColor(ballNode.getBallEdgeColor());
            setBackColor(ballNode.getBackColor());
        }
    }

    /**
     * Returns the effect itself for every shape number.
     */
    @Override
    public Shader getShader(int shapeNum) {
        return this;
    }
}
