/*
 * Parses a JSON response into two total counts and a list of collection items, copying nine fields
 * of each array element into a new item object by hand.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.ProductCollectionVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import base.ResponseBean;

/**
 * 优品列表
 */
public class RspProductCollectionListBean extends ResponseBean{
	public int albumTotalCount;
	public int productTotalCount;
	/**
	 * Parse appends to this list without clearing it, so parsing twice into one bean repeats the
	 * items.
	 */
	public List<ProductCollectionVO> collection = new ArrayList();
	
	public RspProductCollectionListBean parse(String response){
		try {
			ProductCollectionVO vo = null;
			JSONObject obj = new JSONObject(response);
			albumTotalCount = obj.optInt("albumTotalCount");
			productTotalCount = obj.optInt("productTotalCount");
			JSONArray arr = obj.optJSONArray("collection");
			// A missing or non-array "collection" leaves the list empty while the two counts are
			// still set.
			if(arr != null){
				JSONObject productItem = null;
				for(int i = 0, len = arr.length(); i < len; i++){
					// A non-object element throws here; the catch below keeps the items added
					// before it.
					productItem = arr.getJSONObject(i);
					vo = new ProductCollectionVO();
					vo.setProductName(productItem.optString("productName"));
					vo.setImgUrl(productItem.optString("imgUrl"));
					// Missing numeric keys give NaN for the prices and 0 for the integer fields.
					vo.setPrice(productItem.optDouble("price"));
					vo.setProductCode(productItem.optInt("productCode"));
					vo.setProductDescription(productItem.optString("productDescription"));
					vo.setSvprice(productItem.optDouble("svprice"));
					vo.setTotalCount(productItem.optInt("totalCount"));
					vo.setVprice(productItem.optDouble("vprice"));
					vo.setId(productItem.optInt("id"));
					collection.add(vo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
