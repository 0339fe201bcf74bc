package com.melvevan.base;

/**
 * 数据发送器：hands a result from the code that produced it back to the code that asked for it.
 */
public interface DataSender {
	public void send(Object data);
}
