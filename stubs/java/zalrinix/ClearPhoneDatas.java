// Stand-in for the widget library's blur result callback of the blur layouts (shrunk name zalrinix.ClearPhoneDatas).
package zalrinix;

public interface ClearPhoneDatas {
    void onResult(boolean applied);
}
