package gridcontainer;

/**
 * Told the indent that a grid container applies to its content.
 */
public interface GridIndentListener {
    void onGridIndentChanged(int indent);
}
