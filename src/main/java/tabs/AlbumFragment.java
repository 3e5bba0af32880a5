package tabs;

import cn.solmevia.bean.event.WebFragmentData;

/** The 专辑 tab of the home screen (an H5 tab, see {@link WebTabFragment}). */
public class AlbumFragment extends WebTabFragment {

    public static AlbumFragment newInstance(WebFragmentData data) {
        AlbumFragment f = new AlbumFragment();
        f.setArguments(args(data));
        return f;
    }
}
