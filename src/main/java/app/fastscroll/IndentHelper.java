package app.fastscroll;

public interface IndentHelper {
}
