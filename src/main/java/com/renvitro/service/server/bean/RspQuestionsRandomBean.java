/*
 * Holds questions both as a string field and as a QuestionsRandomBean list; nothing here keeps the
 * two in step.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.QuestionsRandomBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspQuestionsRandomBean extends AbstractRspBean {
	public String questionsJSONSTRIG = "";
	public List<QuestionsRandomBean> questionsRandom = new ArrayList<QuestionsRandomBean>();
}
