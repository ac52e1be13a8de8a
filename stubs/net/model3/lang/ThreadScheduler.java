/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.inject.Singleton;

/**
 * Runs tasks in the background, one daemon worker thread per named queue; the tasks of a queue run
 * in the order submitted.
 */
@Singleton
public class ThreadScheduler {

    private final Map<String, ExecutorService> _queues = new HashMap<String, ExecutorService>();

    public synchronized void submit(String queue, Runnable task) {
        ExecutorService executor = _queues.get(queue);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "ThreadScheduler-" + queue);
                thread.setDaemon(true);
                return thread;
            });
            _queues.put(queue, executor);
        }
        executor.execute(task);
    }
}
