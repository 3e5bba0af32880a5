package tabs;

import cn.solmevia.bean.event.WebFragmentData;

/** The 首页 tab of the home screen (an H5 tab, see {@link WebTabFragment}). */
public class RecommendFragment extends WebTabFragment {

    public static RecommendFragment newInstance(WebFragmentData data) {
        RecommendFragment f = new RecommendFragment();
        f.setArguments(args(data));
        return f;
    }
}
