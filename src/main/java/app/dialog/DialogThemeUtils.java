package app.dialog;

public class DialogThemeUtils {
}
