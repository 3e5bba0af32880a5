package tabs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.TabFragment;
import cn.solmevia.R;
import s.UserSession;

/** The "mine" tab of the home screen: the login state of the user. */
public class MineFragment extends TabFragment {

    private TextView stateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.web_fragment_mine, container, false);
        stateText = (TextView) root.findViewById(R.id.tv_mine_state);
        stateText.setGravity(Gravity.CENTER);
        refresh();
        return root;
    }

    /** Shows the current login state again. */
    public void refresh() {
        if (stateText != null) {
            stateText.setText(UserSession.isLogin() ? R.string.web_mine_logged_in : R.string.web_mine_not_logged_in);
        }
    }
}
