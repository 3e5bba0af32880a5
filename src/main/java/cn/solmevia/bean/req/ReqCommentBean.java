package cn.solmevia.bean.req;

import w.a_2;

/**
 * Declares no fields of its own beyond what it inherits.
 */
public class ReqCommentBean extends a_2{

}
