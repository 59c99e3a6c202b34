package gridcontainer;

/**
 * A view whose grid indent is handled by a GridContainer.
 */
public interface GridRecyclerView {
    GridContainer getGridContainer();
}
