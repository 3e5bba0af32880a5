package base;

import com.google.gson.Gson;

/**
 * Body of a request of the newer client: its public fields, written as JSON by Gson.
 * A subclass may send some other text by overriding getJsonString().
 */
public class RequestBean {

	private static final Gson GSON = new Gson();

	/** The JSON object of this bean's fields (null fields are left out). */
	public String getJsonString() {
		return GSON.toJson(this);
	}
}
