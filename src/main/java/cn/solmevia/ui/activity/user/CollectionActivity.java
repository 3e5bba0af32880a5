/*
 * Shows a user's collections as two pages, products at index 0 and albums at index 1, in a pager
 * whose swiping is turned off, so the page changes through taps on the two tab labels in onClick.
 * Each page selection highlights the matching tab and asks that page's fragment to load. One edit
 * flag is shared by the menu action, back press and exit2: while it is set, back and exit2 leave
 * edit mode instead of closing, and every flip relabels the menu and pushes the flag to both
 * fragments. CollectionCountEvent posts from EventBus rewrite both tab titles with the current
 * counts.
 */
package cn.solmevia.ui.activity.user;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.view.FixedViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pager.CollectionPagerAdapter;

import event.CollectionCountEvent;

import collection.AlbumFragment;
import collection.ProductFragment;

import tab.TabPage;

public class CollectionActivity extends IkanToolBarActivity {

	private FixedViewPager pager;
	private CollectionPagerAdapter pagerAdapter;
	private TextView productTab , albumTab;
	private View productLine, albumLine;

	private ProductFragment productFragment;
	private AlbumFragment albumFragment;

	/**
	 * Flipped only in flipEditing. After each flip the new value is pushed to both
	 * fragments.
	 */
	private boolean editing;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_collection);
	}

	@Override
	public void findViews() {
		pager = (FixedViewPager) findViewById(R.id.pager);
		productTab = (TextView) findViewById(R.id.tv_product);
		albumTab = (TextView) findViewById(R.id.tv_album);
		productLine = findViewById(R.id.line_product);
		albumLine = findViewById(R.id.line_album);
	}

	@Override
	public void initData() {
		// Registering here lets onEvent receive CollectionCountEvent and refresh the tab titles.
		EventBus.getDefault().register(this);
		setTitle("收藏");
		// This label is later swapped by flipEditing as edit mode turns on and off.
		setRightMenu(1, 0, "编辑");
		setupPages();
	}

	private void setupPages(){
		// With swiping off, the pager moves through setCurrentItem in onClick.
		pager.setScrollEnable(false);
		List<TabPage> fragments= new ArrayList<TabPage>();
		// List order fixes the page indexes: selectTab, onPageSelected and onClick all take 0 as
		// products and 1 as albums.
		fragments.add(productFragment = new ProductFragment());
		fragments.add(albumFragment = new AlbumFragment());

		// Only the product fragment is given request info here, with a null tag.
		productFragment.setRequestInfo(requestCode, null);

		pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		// The first tab is highlighted directly for the initial page; after that, highlighting
		// follows onPageSelected.
		selectTab(0);
		// Posting defers the first load until the current main-thread pass ends, after the adapter
		// has been attached to the pager.
		pager.post(new Runnable() {

			@Override
			public void run() {
				productFragment.loadData();
			}
		});
	}

	/**
	 * 设置顶部TAB选中状态
	 *
	 * @param current 当前页码
	 */

	private void selectTab(int current){
		// Each view is selected only when its index matches; for example current 1 clears the
		// product tab and line and selects the album ones, and a value other than 0 or 1 leaves
		// all four cleared.
		productTab.setSelected(current == 0);
		productLine.setSelected(current == 0);
		albumTab.setSelected(current == 1);
		albumLine.setSelected(current == 1);
	}

	public void onEvent(CollectionCountEvent evt){
		// Each count is put into a formatted string resource, so the tab text always shows the
		// latest counts from the event.
		productTab.setText(String.format(getString(R.string.collection_product_title), evt.getProductCount()));
		albumTab.setText(String.format(getString(R.string.collection_album_title), evt.getAlbumCount()));
		if (pager.getCurrentItem() == 0) {
			if (evt.getProductCount() == 0) {

			}else if (evt.getProductCount() > 0) {
			}
		}else if (pager.getCurrentItem() == 1) {
			if (evt.getAlbumCount() == 0) {
			}else if (evt.getAlbumCount() > 0) {
			}
		}
	}

	@Override
	public void bindListeners() {
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// A page loads again on every selection, so returning to a page fetches its data
				// once more.
				if (position == 0) {
					productFragment.loadData();
				}
				if (position == 1) {
					albumFragment.loadData();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Both tab clicks go to this activity's onClick, which maps each view id to a page index.
		productTab.setOnClickListener(this);
		albumTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_product:
			pager.setCurrentItem(0);
			break;

		case R.id.tv_album:
			pager.setCurrentItem(1);
			break;


		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While editing, back leaves edit mode and keeps the screen open.
		if (editing) {
			toggleEditMode();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected void exit2() {		
		// exit2 keeps the same rule as back: the first call only ends edit mode.
		if (editing) {
			toggleEditMode();
		}else {
			super.exit2();
		}
	}

	/**
	 * The flag is flipped before it is pushed, so both fragments receive the new value.
	 */
	private void toggleEditMode() {
		flipEditing();
		productFragment.setEditMode(editing);
		albumFragment.setEditMode(editing);
	}

	@Override
	protected void onMenuAction() {
		super.onMenuAction();
		// After super, this toggles edit mode just like toggleEditMode does.
		flipEditing();
		productFragment.setEditMode(editing);
		albumFragment.setEditMode(editing);			
	}

	private void flipEditing() {
		// Both toggle paths run through here, which keeps the menu label in step with the flag.
		editing = !editing;
		setMenuText(editing ? "完成" : "编辑");
	}

}
