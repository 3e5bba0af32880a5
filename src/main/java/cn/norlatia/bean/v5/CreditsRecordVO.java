/*
 * One entry in the user's credit history: id, credit amount, source text and creation time as
 * text. Plain fields on top of CreditSouceListBaseBean.
 */
package cn.norlatia.bean.v5;


/** One change of the user's credits. */
public class CreditsRecordVO extends CreditSouceListBaseBean {

	/**
	 * Declared here and fixed at 1 for this type's serialized form.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int credits;
	private String source;
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
