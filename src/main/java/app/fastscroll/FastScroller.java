package app.fastscroll;

public interface FastScroller {
}
