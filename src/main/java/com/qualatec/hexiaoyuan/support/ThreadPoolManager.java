/*
 * Hands out lazily created executors: one shared main pool of five threads, one secondary pool of
 * two, and single-thread pools looked up by name. The main and secondary pools use double-checked
 * locking on volatile fields, each with its own lock object. Named pools are created and fetched
 * under one shared lock. Each ManagedExecutor builds its ThreadPoolExecutor on the first execute
 * and builds a fresh one if the previous one was shut down, so a pool can be used again after
 * shutdown.
 */
package com.qualatec.hexiaoyuan.support;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 * <p>
 * 线程池类型： <br/>
 * 主线程池（多）MainPool <br/>
 * 辅助线程池（少）SecondaryPool <br/>
 * 命名线程池（单）NamedPool<br/>
 */
public class ThreadPoolManager {

    /** 默认单一命名线程池   */
    public static final String DEFAULT_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";
    
    private static volatile ManagedExecutor mainPool = null;
    private static final Object mainPoolLock = new Object();

    private static volatile ManagedExecutor secondaryPool = null;
    private static final Object secondaryPoolLock = new Object();

    @SuppressWarnings("unused")
    private static ManagedExecutor reserveExecutor = null;
    @SuppressWarnings("unused")
    private static final Object reservePoolLock = new Object();

    /**
     * Keyed by pool name. Nothing in this class removes entries, so a name keeps its executor.
     */
    private static Map<String,ManagedExecutor> namedPools = new HashMap<String, ManagedExecutor>();
    private static final Object namedPoolsLock = new Object();

    public static ManagedExecutor getMainPool() {
        // The unlocked check skips the lock once the pool exists. The second check inside the lock
        // stops two racing threads from each building a pool, and volatile makes the finished
        // object visible to other threads.
        if (mainPool == null) {
            synchronized (mainPoolLock) {
                if (mainPool == null) {
                    mainPool = new ManagedExecutor(5, 5, 1L);
                }
            }
        }
        return mainPool;
    }

    public static ManagedExecutor getSecondaryPool() {
        if (secondaryPool == null) {
            synchronized (secondaryPoolLock) {
                if (secondaryPool == null) {
                    secondaryPool = new ManagedExecutor(2, 2, 1L);
                }
            }
        }
        return secondaryPool;
    }

    public static ManagedExecutor getDefaultPool() {
        return ThreadPoolManager.getNamedPool(ThreadPoolManager.DEFAULT_POOL_NAME);
    }

    public static ManagedExecutor getNamedPool(String poolName){
        synchronized(namedPoolsLock){
            ManagedExecutor pool = namedPools.get(poolName);
            // The first request for a name creates a single-thread pool, so tasks sent under the
            // same name run one at a time in submission order.
            if(pool == null){
                pool = new ManagedExecutor(1, 1, 1L);
                namedPools.put(poolName, pool);
            }
            return pool;
        }
    }
    
    public static class ManagedExecutor {
        private ThreadPoolExecutor executor;
        private int corePoolSize = 1;
        private int maxPoolSize = 1;
        private long keepAliveSeconds = 1L;

        private ManagedExecutor(int coreSize, int maxSize, long keepAliveSec) {
            this.corePoolSize = coreSize;
            this.maxPoolSize = maxSize;
            this.keepAliveSeconds = keepAliveSec;
        }

        public synchronized void execute(Runnable r) {
            if (r != null) {
                // With an unbounded LinkedBlockingQueue, extra tasks wait in the queue rather than
                // starting threads beyond corePoolSize. The keep-alive only affects threads above
                // the core size, and AbortPolicy throws RejectedExecutionException for a refused
                // task.
                if (executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
                executor.execute(r);
            }
        }

        public synchronized void removeTask(Runnable r){
            // The guard holds while the executor runs or is still terminating after shutdown. Only
            // tasks still waiting in the queue can be removed, not ones already running.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.getQueue().remove(r);
            }
        }
        
        public synchronized boolean containsTask(Runnable r){
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                return executor.getQueue().contains(r);
            }
            return false;
        }
        
        public void shutdown() {
            // Calls shutdownNow, which interrupts running tasks and discards queued ones. Unlike
            // the method below, it takes no lock.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }
        
        public synchronized void shutdownNow(){
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }
    }
}
