/*
 * Adds a public integer credit total to the empty base, settable directly or through the
 * constructor.
 */
package cn.norlatia.bean.v5;

public class CreditSouceListHeaderBean extends CreditSouceListBaseBean {
    public int totalCredit;

    public CreditSouceListHeaderBean() {
    }

	public CreditSouceListHeaderBean(int totalCredit) {
		super();
		this.totalCredit = totalCredit;
	}

}
