/*
 * The base class keeps the list, paging and edit state, while each subclass supplies the request,
 * the field mapping and what opening a row does. loadData asks for page 0 and scrolling to the end
 * asks for nextPage; each answer or failure passes through onPage, which clears the loading flag
 * and, for page 0, replaces the list. In edit mode rows toggle favourite ids in a set, and
 * deleting sends those ids joined by commas, then reloads from page 0 on success. updateView
 * brings the adapter, empty text, edit bar and select-all label in line with the state.
 */
package collection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.bitmap.ImageLoader;

import de.greenrobot.event.EventBus;

import event.CollectionCountEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import s.CollectionApi;

import tab.TabPage;

import util.ToastUtils;

import w.ApiCallback2;
import w.CollectionBean;

/**
 * One page of "my favourites" (products or albums), loaded page by page (from 0). Each answer
 * carries both totals, which go to the screen as a CollectionCountEvent. In edit mode rows are
 * checked instead of opened and the checked favourites are deleted together.
 */
public abstract class CollectionListFragment<T> extends TabPage {

    /**
     * A page shorter than this ends paging, because hasMore then becomes false.
     */
    protected static final int PAGE_SIZE = 10;

    /**
     * Rows from every loaded page in arrival order; only the arrival of page 0 clears it.
     */
    private final List<T> items = new ArrayList<T>();
    /** Favourite ids (not product codes / album ids) checked in edit mode. */
    private final Set<Integer> checked = new HashSet<Integer>();
    /**
     * Set to null in onDestroyView; updateView treats null as "no views" and does nothing.
     */
    private ItemAdapter adapter;
    private TextView emptyView;
    private View editBar;
    private TextView selectAllView;
    /**
     * Shown checkboxes and the edit bar; a row tap then toggles instead of opening.
     */
    private boolean editMode;
    /**
     * Set on the first successful page, so the empty text stays hidden while the first load is
     * pending.
     */
    private boolean loaded;
    /**
     * Keeps the scroll listener from asking for the same page again before the answer arrives.
     */
    private boolean loading;
    private boolean hasMore;
    private int nextPage;

    /** CollectionApi.TYPE_PRODUCT or TYPE_ALBUM. */
    protected abstract int getCollectionType();

    /** Requests one page; the answer goes to {@link #onPage}. */
    protected abstract void requestPage(int page);

    /** The favourite's own id (what batch delete takes). */
    protected abstract int getId(T item);

    protected abstract String getImage(T item);

    protected abstract String getName(T item);

    protected abstract String getInfo(T item);

    /** Opens the product / album of a row. */
    protected abstract void open(T item);

    protected abstract String getEmptyText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui2_list_fragment, container, false);
        emptyView = (TextView) view.findViewById(R.id.ui2_empty);
        emptyView.setText(getEmptyText());
        editBar = view.findViewById(R.id.ui2_edit_bar);
        selectAllView = (TextView) view.findViewById(R.id.ui2_select_all);
        ListView list = (ListView) view.findViewById(R.id.ui2_list);
        adapter = new ItemAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes items directly, which holds because the list has no header
                // rows.
                T item = items.get(position);
                if (!editMode) {
                    open(item);
                    return;
                }
                // remove returns false when the id was not checked, and only then is it added, so
                // one tap toggles it.
                if (!checked.remove(getId(item))) {
                    checked.add(getId(item));
                }
                updateView();
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // Example: 10 rows, first visible 4, 6 visible: 4 + 6 >= 10, so nextPage loads if
                // hasMore and no load is running. total > 0 keeps an empty list from triggering
                // it.
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    load(nextPage);
                }
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares sizes only, so it relies on checked holding ids of current rows, which
                // page 0 and setEditMode ensure by clearing it.
                boolean all = checked.size() == items.size();
                checked.clear();
                if (!all) {
                    for (T item : items) {
                        checked.add(getId(item));
                    }
                }
                updateView();
            }
        });
        view.findViewById(R.id.ui2_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        // Run before any data so the edit bar and empty text start in the right state.
        updateView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void loadData() {
        // Always page 0, which replaces the list when it arrives; a successful delete reuses it.
        load(0);
    }

    private void load(int page) {
        // The flag goes up before the request and comes down in onPage, failures included.
        loading = true;
        requestPage(page);
    }

    /** One page arrived (null when the request failed). */
    protected void onPage(int page, List<T> list, int productCount, int albumCount) {
        loading = false;
        // On failure items and nextPage stay as they were, so a later scroll to the end asks for
        // the same page again.
        if (list == null) {
            return;
        }
        if (page == 0) {
            items.clear();
            // Checks are dropped with the rows because their favourites may no longer be in the
            // new list.
            checked.clear();
        }
        items.addAll(list);
        nextPage = page + 1;
        // Example: a page of 10 keeps hasMore true and one of 7 ends paging; when the total is a
        // multiple of 10, one more request returns an empty list and ends it.
        hasMore = list.size() >= PAGE_SIZE;
        loaded = true;
        updateView();
        // Both totals are posted after every successful page, so the screen's counts follow each
        // load.
        EventBus.getDefault().post(new CollectionCountEvent(productCount, albumCount));
    }

    /** The callback every page request uses. */
    protected <B> ApiCallback2<B> pageCallback(final int page, final PageReader<B> reader) {
        // The failure paths show a message and call onPage with a null list only to release the
        // loading flag.
        return new ApiCallback2<B>() {
            @Override
            public void onSuccess(B result) {
                reader.read(page, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(getActivity(), msg);
                onPage(page, null, 0, 0);
            }

            @Override
            public void onNetError() {
                ToastUtils.show(getActivity(), "网络异常，请检查网络连接");
                onPage(page, null, 0, 0);
            }
        };
    }

    /** Hands a page answer to {@link #onPage}. */
    protected interface PageReader<B> {
        void read(int page, B result);
    }

    /** Called by CollectionActivity when its "编辑"/"完成" menu is pressed. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode starts with nothing checked.
        checked.clear();
        updateView();
    }

    private void deleteChecked() {
        if (checked.isEmpty()) {
            ToastUtils.show(getActivity(), "请选择要删除的收藏");
            return;
        }
        // Example: checked ids 3 and 8 give "3,8" or "8,3", since a HashSet has no fixed order.
        StringBuilder ids = new StringBuilder();
        for (Integer id : checked) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        CollectionApi.batchDelete(getCollectionType(), ids.toString(), new ApiCallback2<CollectionBean>() {
            @Override
            public void onSuccess(CollectionBean result) {
                // A reply that fails isValidatedData shows its own message or "删除失败" and keeps the
                // list as it is.
                if (!result.isValidatedData()) {
                    ToastUtils.show(getActivity(), result.getRetInfo("删除失败"));
                    return;
                }
                ToastUtils.show(getActivity(), "删除成功");
                // Reloading from page 0 drops the deleted rows and posts fresh totals.
                loadData();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(getActivity(), msg);
            }

            @Override
            public void onNetError() {
                ToastUtils.show(getActivity(), "网络异常，请检查网络连接");
            }
        });
    }

    private void updateView() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty text needs a finished load, so an empty list during the first request shows
        // nothing.
        emptyView.setVisibility(loaded && items.isEmpty() ? View.VISIBLE : View.GONE);
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // "取消全选" only when every row is checked and the list is not empty; otherwise "全选".
        selectAllView.setText(!items.isEmpty() && checked.size() == items.size() ? "取消全选" : "全选");
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the favourite's id, not the product code or album id.
            return getId(items.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView, so every field below is set on each call.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ui2_collection_item, parent, false);
            T item = getItem(position);
            CheckBox check = (CheckBox) view.findViewById(R.id.ui2_collection_check);
            check.setVisibility(editMode ? View.VISIBLE : View.GONE);
            check.setChecked(checked.contains(getId(item)));
            ImageView image = (ImageView) view.findViewById(R.id.ui2_collection_image);
            // Clearing the picture first keeps a reused row from showing the previous item's image
            // when the new one has no image URL.
            image.setImageDrawable(null);
            if (!TextUtils.isEmpty(getImage(item))) {
                ImageLoader.load(image, getImage(item));
            }
            ((TextView) view.findViewById(R.id.ui2_collection_name)).setText(getName(item));
            ((TextView) view.findViewById(R.id.ui2_collection_info)).setText(getInfo(item));
            return view;
        }
    }
}
