/*
 * Holds the app's shared executors: a five-thread pool for short tasks such as network requests, a
 * two-thread pool, a single-thread executor that runs submitted tasks one at a time in order, and
 * a single-thread scheduler. init creates them and destroy shuts them down, so the add methods
 * work only between those two calls.
 */
package com.dradador.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadModule implements com.dradador.module.Module {

	// 短时间运行的线程池，如：联网请求
	private ExecutorService shortRunningThreadPool;

	// 长时间运行的线程池
	private ExecutorService longRunningThreadPool;

	private ExecutorService singleRunningThreadPool;

	private ScheduledExecutorService scheduledRunningThreadPool;

	public String getName() {
		return ThreadModule.class.getName();
	}

	@Override
	public void init() {
		shortRunningThreadPool = Executors.newFixedThreadPool(5);
		longRunningThreadPool = Executors.newFixedThreadPool(2);
		singleRunningThreadPool = Executors.newSingleThreadExecutor();
		scheduledRunningThreadPool = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public void destroy() {
		// shutdown lets queued tasks finish but rejects new ones. The short and long pool
		// references are then nulled, so the short-pool add methods must not be called after
		// destroy.
		shortRunningThreadPool.shutdown();
		longRunningThreadPool.shutdown();
		singleRunningThreadPool.shutdown();
		scheduledRunningThreadPool.shutdown();

		shortRunningThreadPool = null;
		longRunningThreadPool = null;
	}

	public void addHttpRequest(Runnable runnable) {
		shortRunningThreadPool.execute(runnable);
	}

	public void addShortRunningThreadPool(Runnable runnable) {
		shortRunningThreadPool.execute(runnable);
	}

	public Future<?> addSingleRunnable(Runnable runnable){
		return singleRunningThreadPool.submit(runnable);
	}
	
	public ScheduledFuture<?> addScheduledRunnable(Runnable runnable, long delay){
		// delay is in milliseconds, and the returned future can cancel the task before it runs.
		return scheduledRunningThreadPool.schedule(runnable, delay, TimeUnit.MILLISECONDS);
	}
}
