package com.fennevio.app.lmsalibrary.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件处理对象容器
 *
 *
 */
public class EventHandlerContainer<T extends Event> {
	public EventHandlerContainer() {
		mHandlers = new ArrayList<IEventHandler<? super T>>();
	}

	protected List<IEventHandler<? super T>> mHandlers;

	/**
	 * 添加事件处理对象
	 * 
	 * @param handler
	 */
	public void addHandler(IEventHandler<? super T> handler) {
		// Handlers are compared by identity, so one object is registered at most once however
		// often it is added.
		synchronized (this) {
			for (IEventHandler<? super T> h : mHandlers) {
				if (h == handler)
					return;
			}
			mHandlers.add(handler);
		}
	}

	/**
	 * 删除事件处理对象
	 * 
	 * @param handler
	 */
	public void removeHandler(IEventHandler<? super T> handler) {
		synchronized (this) {
			for (int i = mHandlers.size() - 1; i >= 0; i--) {
				if (mHandlers.get(i) == handler) {
					mHandlers.remove(i);
				}
			}
		}
	}

	/**
	 * 触发事件
	 */
	public void fireEvent(T event) {
		// Handlers run under this lock on the caller's thread. Iteration uses a snapshot, so a
		// handler may add or remove handlers inside handle().
		synchronized (this) {
			for (IEventHandler<? super T> h : new ArrayList<IEventHandler<? super T>>(mHandlers)) {
				h.handle(event);
			}
		}
	}
}
