/*
 * Supplies the product variant of the favourites list: it requests product pages from
 * CollectionApi, passes each answer's list and both totals to onPage, and maps product fields onto
 * a row's picture, name and price text.
 */
package collection;

import android.content.Intent;

import cn.norlatia.bean.v5.ProductCollectionVO;
import cn.solmevia.bean.rsp.RspProductCollectionListBean;
import cn.solmevia.ui.activity.product.ProductActivity;

import s.CollectionApi;

/** 我的收藏: 优品. A row opens the product page. */
public class ProductFragment extends CollectionListFragment<ProductCollectionVO> {

    @Override
    protected int getCollectionType() {
        return CollectionApi.TYPE_PRODUCT;
    }

    @Override
    protected void requestPage(int page) {
        // pageCallback turns failures into onPage(page, null, 0, 0), so only successful answers
        // reach read.
        CollectionApi.getProductList(page, PAGE_SIZE, pageCallback(page, new PageReader<RspProductCollectionListBean>() {
            @Override
            public void read(int page, RspProductCollectionListBean result) {
                onPage(page, result.collection, result.productTotalCount, result.albumTotalCount);
            }
        }));
    }

    @Override
    protected int getId(ProductCollectionVO item) {
        // The favourite's id, used for checking and deleting; opening a row uses the product code.
        return item.getId();
    }

    @Override
    protected String getImage(ProductCollectionVO item) {
        return item.getImgUrl();
    }

    @Override
    protected String getName(ProductCollectionVO item) {
        return item.getProductName();
    }

    @Override
    protected String getInfo(ProductCollectionVO item) {
        // The price is shown with two decimals, e.g. 12.5 becomes "¥12.50".
        return String.format("¥%.2f", item.getPrice());
    }

    @Override
    protected void open(ProductCollectionVO item) {
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        // The product page reads this code from the "productCode" extra.
        intent.putExtra("productCode", item.getProductCode());
        startActivity(intent);
    }

    @Override
    protected String getEmptyText() {
        return "还没有收藏的商品";
    }
}
