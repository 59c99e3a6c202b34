package animation.entry;

public class EntryRemovalListener {
}
