package animation.listener;

public class LoadListener {
}
