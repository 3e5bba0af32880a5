/*
 * Parses an album collection object into two total counts and a 'collection' array. Each array
 * entry is copied key by key into an AlbumCollectionVO appended to the list. Missing keys fall
 * back to 0, an empty string or false through the opt getters.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.AlbumCollectionVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import base.ResponseBean;

public class RspAlbumCollectionListBean extends ResponseBean {

	public int albumTotalCount;
	public int productTotalCount;
	public List<AlbumCollectionVO> collection = new ArrayList<AlbumCollectionVO>();

	@Override
	public RspAlbumCollectionListBean parse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			albumTotalCount = jsonObject.optInt("albumTotalCount");
			productTotalCount = jsonObject.optInt("productTotalCount");
			// Null when 'collection' is absent or not an array; the list is then left untouched
			// while the counts are still set.
			JSONArray jsonArray = jsonObject.optJSONArray("collection");
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// getJSONObject throws on a non-object element; the catch then stops the loop,
					// keeping the entries added before it.
					JSONObject albumCollectionObject = jsonArray
							.getJSONObject(i);
					AlbumCollectionVO albumCollectionVO = new AlbumCollectionVO();
					albumCollectionVO.setId(albumCollectionObject.optInt("id"));
					albumCollectionVO.setAlbumAge(albumCollectionObject
							.optString("albumAge"));
					albumCollectionVO.setAlbumCover(albumCollectionObject
							.optString("albumCover"));
					albumCollectionVO.setAlbumDescription(albumCollectionObject
							.optString("albumDescription"));
					albumCollectionVO.setAlbumId(albumCollectionObject
							.optInt("albumId"));
					albumCollectionVO.setAlbumName(albumCollectionObject
							.optString("albumName"));
					albumCollectionVO.setAlbumType(albumCollectionObject
							.optString("albumType"));
					albumCollectionVO
							.setAlbumWidthCover(albumCollectionObject
									.optString("albumWidthCover"));
					albumCollectionVO.setAlbumNowCount(albumCollectionObject
							.optInt("albumNowCount"));
					albumCollectionVO.setAlbumVip(albumCollectionObject
							.optBoolean("albumVip"));
					albumCollectionVO.setTotalCount(albumCollectionObject
							.optInt("totalCount"));
					// The list is appended to and never cleared, so a second parse adds
					// duplicates.
					collection.add(albumCollectionVO);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

}
