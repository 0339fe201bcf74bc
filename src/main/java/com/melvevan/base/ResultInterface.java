package com.melvevan.base;

/**
 * Callback that receives a single success flag once a request finishes.
 */
public interface ResultInterface {
	/**
	 * @parameter result 为true表示成功，false表示失败
	 * 把请求结果返回给接口
	 */
	public void sendResult(boolean result);
}
