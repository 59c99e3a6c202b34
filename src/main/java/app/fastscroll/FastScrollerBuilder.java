package app.fastscroll;

public class FastScrollerBuilder {
}
