/*
 * Plain holder pairing a command with its result, status, head and body.
 */
package com.renvitro.service.server.base;

/**
 * 执行返回的结果集
 *
 */
public class ExecuteResult {
	
	public ICommand iCommand;
	
	public String result;
	
	public String status;
	
	public String head;
	
	public String body;
}
