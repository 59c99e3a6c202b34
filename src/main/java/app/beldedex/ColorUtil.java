package app.beldedex;

public class ColorUtil {
}
