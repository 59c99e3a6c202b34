package renderer;

/**
 * Stand-in for the fast render engine's GLRenderer (an OpenGL renderer, not in the sources): the
 * type GLRenderView.setRender takes; it renders nothing here.
 */
public interface GLRenderer {
}
