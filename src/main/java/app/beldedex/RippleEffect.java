package app.beldedex;

public class RippleEffect {
}
