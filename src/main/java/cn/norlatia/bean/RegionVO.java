package cn.norlatia.bean;

/**
 * A province or city: six-digit code, name and, for cities, the province code ("-1" = none).
 */
public class RegionVO {

	private String code;

	private String name;

	private String parent_code;

	public RegionVO(String code, String name) {
		this(code, name, null);
	}

	public RegionVO(String code, String name, String parent_code) {
		this.code = code;
		this.name = name;
		this.parent_code = parent_code;
	}

	public String getCode() {
		return code;
	}

	public String getParent_code() {
		return parent_code;
	}
}
