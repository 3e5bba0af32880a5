/*
 * Supplies the album variant of the favourites list: it requests album pages from CollectionApi,
 * passes each answer's list and both totals to onPage, and maps album fields onto a row's picture,
 * name and episode text.
 */
package collection;

import android.content.Intent;

import cn.norlatia.bean.v5.AlbumCollectionVO;
import cn.solmevia.bean.rsp.RspAlbumCollectionListBean;

import com.renvitro.activity.AlbumDetailActivity;

import s.CollectionApi;

/** 我的收藏: 专辑. A row opens the album (the program's album page, which reads "albumId"). */
public class AlbumFragment extends CollectionListFragment<AlbumCollectionVO> {

    @Override
    protected int getCollectionType() {
        return CollectionApi.TYPE_ALBUM;
    }

    @Override
    protected void requestPage(int page) {
        // pageCallback turns failures into onPage(page, null, 0, 0), so only successful answers
        // reach read.
        CollectionApi.getAlbumList(page, PAGE_SIZE, pageCallback(page, new PageReader<RspAlbumCollectionListBean>() {
            @Override
            public void read(int page, RspAlbumCollectionListBean result) {
                onPage(page, result.collection, result.productTotalCount, result.albumTotalCount);
            }
        }));
    }

    @Override
    protected int getId(AlbumCollectionVO item) {
        // The favourite's id, used for checking and deleting; opening a row uses the separate
        // album id.
        return item.getId();
    }

    @Override
    protected String getImage(AlbumCollectionVO item) {
        return item.getAlbumCover();
    }

    @Override
    protected String getName(AlbumCollectionVO item) {
        return item.getAlbumName();
    }

    @Override
    protected String getInfo(AlbumCollectionVO item) {
        // Example: 5 episodes out now of 12 gives "更新至5集 / 共12集"; with a total of 0 the info line
        // is empty.
        return item.getTotalCount() > 0 ? String.format("更新至%d集 / 共%d集", item.getAlbumNowCount(), item.getTotalCount()) : "";
    }

    @Override
    protected void open(AlbumCollectionVO item) {
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        // A null album id is sent as 0.
        intent.putExtra("albumId", item.getAlbumId() == null ? 0 : item.getAlbumId().intValue());
        startActivity(intent);
    }

    @Override
    protected String getEmptyText() {
        return "还没有收藏的专辑";
    }
}
