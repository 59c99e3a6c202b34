package animation.usage;

public class UsageTracker {
}
