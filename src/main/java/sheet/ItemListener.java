/*
 * Single-method callback; ItemConfig holds one for click and one for long click.
 */
package sheet;

import com.torviria.widget.sheet.a_2;

public interface ItemListener {
    void onSelected(a_2 dialog);
}
