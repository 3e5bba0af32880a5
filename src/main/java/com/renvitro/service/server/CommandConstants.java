package com.renvitro.service.server;

import com.renvitro.service.server.bean.ReqHeadBean;

/**
 * 命令公共常量
 */
public class CommandConstants {

	/**
	 * The shared request header. SystemInitialization fills the device and version fields,
	 * UserService the uid and sessionId; AbstractCommand copies it into every command's header.
	 */
	public static ReqHeadBean MyReqHeadBean = new ReqHeadBean();
}
