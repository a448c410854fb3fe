package com.fennevio.app.lmsalibrary.event;

/**
 * 事件源
 * 
 * @param <T>
 *            事件
 */
public interface IEventSource<T extends Event> {

	/**
	 * 添加事件处理对象
	 * 
	 * @param handler
	 */
	void addEventHandler(IEventHandler<? super T> handler);

	/**
	 * 移除事件处理对象
	 * 
	 * @param handler
	 */
	void removeEventHandler(IEventHandler<? super T> handler);
}
