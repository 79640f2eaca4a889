/*
 * Runs submitted tasks on one shared executor held by an eager singleton; callers may inject a
 * service with setExecutorService, otherwise the first execute call creates a single-thread
 * executor.
 */
package com.sh.common.tool.message.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程处理类
 *
 */
public class ExecutorUtil {
    private static ExecutorUtil instance = new ExecutorUtil();

    private ExecutorService executorService;

    private ExecutorUtil() {

    }

    public static ExecutorUtil getInstance(){
        return instance;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;

    }
    public void execute(Runnable r){
        if(executorService == null)
            executorService = Executors.newSingleThreadExecutor();
        executorService.execute(r);

    }
    public void shutdown(){
        // Before any execute or setExecutorService call nothing is held, so shutdown does nothing.
        if(executorService != null)
            executorService.shutdown();
    }

}
