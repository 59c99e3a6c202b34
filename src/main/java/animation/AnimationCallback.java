package animation;

public class AnimationCallback {
}
