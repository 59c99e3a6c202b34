package zalrinix;

/**
 * Told how far the header and the bottom bar are blurred (0 none, 1 full) as the page scrolls.
 */
public interface ZalriNixListener {
    void onHeaderAlphaChanged(float alpha);

    void onBottomAlphaChanged(float alpha);
}
