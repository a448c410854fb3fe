/*
 * Forms a chain of fillers that each copy one part of a source into a shared target. A call to
 * fill on the head runs that filler's fillToTarget, then passes the same source and target to the
 * next handler, so the whole chain runs in link order. Each filler keeps the context and state
 * object given at construction. Subclasses share data by passing the same state instance to every
 * filler.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;

public abstract class ContentFillerAbstract<TSource, TTarget, TState> {

	private ContentFillerAbstract<TSource, TTarget, TState> prevHandler;
	private ContentFillerAbstract<TSource, TTarget, TState> nextHandler;

	public ContentFillerAbstract<TSource, TTarget, TState> getNextHandler() {
		return nextHandler;
	}

	public void setNextHandler(
			ContentFillerAbstract<TSource, TTarget, TState> nextHandler) {
		this.nextHandler = nextHandler;
		// Also sets the back link on the new handler, which is why the argument must not be null;
		// a null argument throws NullPointerException here.
		nextHandler.prevHandler = this;
	}

	public ContentFillerAbstract<TSource, TTarget, TState> getPrevHandler() {
		return prevHandler;
	}

	protected void setPrevHandler(
			ContentFillerAbstract<TSource, TTarget, TState> preHandler) {
		this.prevHandler = preHandler;
	}

	protected Context _context = null;

	private TState tState;

	public ContentFillerAbstract(Context context, TState state) {
		_context = context;
		tState = state;
	}

	public TState getState() {
		return tState;
	}

	protected Context getContext() {
		return _context;
	}

	/**
	 * This filler's work runs first and the rest of the chain follows recursively. An exception
	 * from any filler stops every filler after it.
	 */
	public void fill(TSource source, TTarget target) throws Exception {
		fillToTarget(source, target);

		ContentFillerAbstract<TSource, TTarget, TState> handler = getNextHandler();
		if (handler != null) {
			handler.fill(source, target);
		}
	}

	public abstract void clear();

	protected abstract void fillToTarget(TSource source, TTarget target)
			throws Exception;
}
