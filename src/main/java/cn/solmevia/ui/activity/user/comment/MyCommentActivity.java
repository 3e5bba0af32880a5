/*
 * Shows two comment tabs, waiting and already commented, over a pager with swiping turned off, so
 * the tab headers are the only way to change page. setupPages creates both fragments and opens the
 * tab given by the "base_intent_from" extra. A header tap refreshes that tab's fragment and
 * selects it, and selectTab resets both headers before highlighting one. updateTabCounts is public
 * so callers can write counts into the headers, and the right menu opens a web page.
 */
package cn.solmevia.ui.activity.user.comment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;
import cn.solmevia.view.FixedViewPager;

import fragment.FragmentFactory;
import fragment.HasCommentFragment;

import java.util.ArrayList;
import java.util.List;

import pager.CommentPagerAdapter;

import tab.TabPage;

public class MyCommentActivity extends IkanToolBarActivity {
    private RelativeLayout waitingTab;
    private RelativeLayout hasCommentTab;
    private TextView waitingTabText;
    private TextView hasCommentTabText;
    private View waitingIndicator;
    private View hasCommentIndicator;
    private FixedViewPager viewPager;

    private ArrayList<String> pageTitles;

    /**
     * Index 0 holds the waiting-comment page and index 1 the has-comment page; onClick relies on
     * this order.
     */
    private List<TabPage> fragments = new ArrayList<>();

    private CommentPagerAdapter pagerAdapter;
    
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_my_comment);
    }

    @Override
    public void findViews() {
        waitingTab = (RelativeLayout) findViewById(R.id.rl_waiting_comment);
        hasCommentTab = (RelativeLayout) findViewById(R.id.rl_has_comment);
        waitingTabText = (TextView) findViewById(R.id.tv_waiting_comment);
        hasCommentTabText = (TextView) findViewById(R.id.tv_has_comment);
        waitingIndicator = findViewById(R.id.line_waiting_comment);
        hasCommentIndicator = findViewById(R.id.line_has_comment);
        viewPager = (FixedViewPager) findViewById(R.id.pager);
    }

	@Override
	public void initContent() {
		setTitle(getString(R.string.my_comment));
		// A tap on this right-hand menu item is handled by onMenuAction.
		setRightMenu(1, 0, getString(R.string.credict_reward));
		setupPages();
	}

    private void setupPages() {
        // With swiping off, the page changes only through selectTab. An offscreen limit of 2
        // keeps both fragments alive.
        viewPager.setScrollEnable(false);
        viewPager.setOffscreenPageLimit(2);
        fragments.add(FragmentFactory.create(pageParam, pageExtra));
        fragments.add(new HasCommentFragment());
        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The default of 0 opens the waiting tab; any other value highlights the second header.
        selectTab(getIntent().getIntExtra("base_intent_from", 0));
	}	

    @Override
    public void bindListeners() {
        waitingTab.setOnClickListener(this);
        hasCommentTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_waiting_comment:
                // The tab's fragment is refreshed with code 41 before the page is shown.
                fragments.get(0).refresh(41, null);
                selectTab(0);
                break;
            case R.id.rl_has_comment:
            	fragments.get(1).refresh(41, null);
                selectTab(1);
                break;
            default:
            	break;
        }
    }

    
	/**
	 * Any position other than 0 highlights the has-comment header, but the pager still receives
	 * the raw position.
	 */
	private void selectTab(int position) {
		resetTabs();
        if (position == 0) {
            waitingTabText.setTextColor(getResources().getColor(R.color.green));
            waitingIndicator.setVisibility(View.VISIBLE);
        } else {
            hasCommentTabText.setTextColor(getResources().getColor(R.color.green));
            hasCommentIndicator.setVisibility(View.VISIBLE);
        }
        viewPager.setCurrentItem(position);
	}
	
	/**
	 * Clearing both headers first ensures only the selected one ends up highlighted.
	 */
	private void resetTabs() {
		waitingTabText.setTextColor(getResources().getColor(R.color.dark_gray));
        hasCommentTabText.setTextColor(getResources().getColor(R.color.dark_gray));
        waitingIndicator.setVisibility(View.GONE);
        hasCommentIndicator.setVisibility(View.GONE);
	}
    
    /**
     * A count of -1 leaves that header as it is. For example, updateTabCounts(3, -1) sets the
     * waiting header to "待评论(3)" and leaves the other header's text unchanged.
     */
    public void updateTabCounts(int waitCmt, int hasCmt) {
        if (hasCmt != -1) {
            hasCommentTabText.setText(String.format("已评论(%d)", hasCmt));
        }
        if (waitCmt != -1) {
        	waitingTabText.setText(String.format("待评论(%d)", waitCmt));
        }
	}

	@Override
	protected void onMenuAction() {
        // Opens the in-app web activity on the integral page, with "from" set to 0.
        Intent in = new Intent(this, IkanWebActivity.class);
        in.putExtra("uri", "mobile/integral.html");
        in.putExtra("host", "http://portal.example");
        in.putExtra("scheme", "http");
        in.putExtra("from", 0);
        startActivity(in);
	}
}
