/*
 * Declares a callback that receives the adapter view, the clicked view, the position and the row
 * id.
 */
package ui.popup;

import android.view.View;
import android.widget.AdapterView;

public interface AdapterItemClickListener {

    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
