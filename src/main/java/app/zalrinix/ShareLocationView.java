package app.zalrinix;

public class ShareLocationView {
}
