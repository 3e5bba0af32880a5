/*
 * Empty serializable base with no state, giving subclasses a common supertype.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

public class CreditSouceListBaseBean implements Serializable {

}
