/*
 * Single-method callback that accepts any number of arguments of any type, including none.
 */
package cn.solmevia.inter.ikan;

/**
 * 网站载入完毕回调
 * 
 */
public interface DocReadyCallBack {
	public void docReady(Object... args);
}
