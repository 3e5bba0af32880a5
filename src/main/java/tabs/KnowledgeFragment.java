package tabs;

import cn.solmevia.bean.event.WebFragmentData;

/** The 知识 tab of the home screen (an H5 tab, see {@link WebTabFragment}). */
public class KnowledgeFragment extends WebTabFragment {

    public static KnowledgeFragment newInstance(WebFragmentData data) {
        KnowledgeFragment f = new KnowledgeFragment();
        f.setArguments(args(data));
        return f;
    }
}
