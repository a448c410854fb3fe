package com.fennevio.app.lmsalibrary.event;

/**
 * 监听器接口
 *
 * @param <T>
 *            事件类型
 */
public interface IEventHandler <T extends Event>{

   /**
    * Called from EventHandlerContainer.fireEvent while that container's lock is held.
    */
   void handle(T event);
}
