package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

/**
 * Work waiting for the answer to one Amazon request. The task itself is handed in, so that it can
 * register again for a following request.
 */
public interface Task {
    void exec( Task task, RequestId requestId, Object response );
}
