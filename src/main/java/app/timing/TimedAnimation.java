package app.timing;

public class TimedAnimation {
}
