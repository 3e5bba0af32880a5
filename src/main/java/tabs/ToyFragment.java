package tabs;

import cn.solmevia.bean.event.WebFragmentData;

/** The 玩具 tab of the home screen (an H5 tab, see {@link WebTabFragment}). */
public class ToyFragment extends WebTabFragment {

    public static ToyFragment newInstance(WebFragmentData data) {
        ToyFragment f = new ToyFragment();
        f.setArguments(args(data));
        return f;
    }
}
