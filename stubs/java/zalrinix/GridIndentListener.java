// Stand-in for the widget library's gradient blur parameters (shrunk name zalrinix.GridIndentListener); the blur layout takes them and no blur renderer reads them.
package zalrinix;

public class GridIndentListener {
}
