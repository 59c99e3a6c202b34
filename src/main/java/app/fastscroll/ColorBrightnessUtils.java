package app.fastscroll;

public class ColorBrightnessUtils {
}
