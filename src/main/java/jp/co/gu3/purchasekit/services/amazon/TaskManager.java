package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each Task under the request it waits for, until the answer to that request arrives.
 */
public class TaskManager {
    // Keyed by the request id's text, which a request and its answer share.
    private static final ConcurrentHashMap<String, Task> tasks = new ConcurrentHashMap<String, Task>();

    public static void add( RequestId requestId, Task task ) {
        tasks.put(requestId.toString(), task);
    }

    /**
     * The task is taken off before it runs, so it runs once for each time it was added.
     */
    public static void exec( RequestId requestId, Object response ) {
        Task task = tasks.remove(requestId.toString());
        if (task != null) {
            task.exec(task, requestId, response);
        }
    }
}
