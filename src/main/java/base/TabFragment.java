package base;

import android.support.v4.app.Fragment;

/** Base of the five home tabs. */
public class TabFragment extends Fragment {

    /** Called each time the tab becomes the selected one. */
    public void onSelected(Object data) {
    }
}
