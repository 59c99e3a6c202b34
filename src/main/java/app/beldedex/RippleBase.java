package app.beldedex;

public class RippleBase {
}
