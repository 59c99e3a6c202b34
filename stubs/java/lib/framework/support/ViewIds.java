// Stand-in for the old framework-support view ids (lib.framework.support.ViewIds): the ids of the pull-down header layout, looked
// up by name.
package lib.framework.support;

public final class ViewIds {
    public static final int header = ResIds.of("header", "id");
    public static final int holdingImg = ResIds.of("holdingImg", "id");
}
