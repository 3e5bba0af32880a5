package com.renvitro.service.server.base;

public interface ICommand {

	/**
	 * 只存设置对应的参数
	 * @param code
	 * @param requsetBean
	 */
	public void setCommand(int code,IRequsetBean requsetBean);
	
	/**
	 * CommandHandler asks this after setCommand and calls execute only when it is true.
	 */
	public boolean canExecute();
	
    public AbstractRspBean execute();
}
