package com.renvitro.service.server.base;

/**
 * 请求参数bean的接口类
 */
public interface IRequsetBean {
}
