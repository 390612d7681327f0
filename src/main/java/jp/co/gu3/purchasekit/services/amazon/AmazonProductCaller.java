/*
 * Fetches Amazon product data for a sku list in batches and calls back once with the combined
 * result. run splits the skus into sets of at most requestSplitCount, sends one product-data
 * request per set, and counts each response as a success or a failure. The callback gets all
 * collected products once every request has succeeded, or null once all requests have answered and
 * at least one failed. An instance runs only once.
 */
package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.RequestId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Product;

public class AmazonProductCaller {

    private String[] skuList;
    private String marketPlace;
    private int requestSplitCount;
    /**
     * Number of batches sent; both completion checks compare the counters against it.
     */
    private int requestCount;
    private ArrayList<Product> productArrayList = new ArrayList<>();
    private FinishCallback finishCallback;
    private int successCount = 0;
    private int failCount = 0;
    /**
     * Set by the first run and never cleared, so later run calls on the same instance do nothing.
     */
    private boolean isRunning = false;

    public AmazonProductCaller(String[] skuList, String marketPlace, int requestSplitCount, FinishCallback finishCallback) {
        this.skuList = skuList;
        this.marketPlace = marketPlace;
        this.requestSplitCount = requestSplitCount;
        this.finishCallback = finishCallback;
    }

    public interface FinishCallback {
        void finishGetProduct(Product[] products);
    }

    public void run() {
        if (isRunning) {
            return;
        }
        isRunning = true;

        ArrayList<HashSet<String>> skuSetArrayList = splitSkuList(skuList, requestSplitCount);
        // This is set before any response is counted against it. With an empty sku list it is 0,
        // no request is sent and the callback runs at once with no products.
        requestCount = skuSetArrayList.size();
        if (requestCount == 0) {
            finishCallback.finishGetProduct(getProductArray());
        }

        for (HashSet<String> skuSet : skuSetArrayList) {
            TaskManager.add(PurchasingService.getProductData(skuSet), new Task() {
                @Override
                public void exec(Task task, RequestId requestId, Object r) {
                    ProductDataResponse response = (ProductDataResponse) r;
                    switch (response.getRequestStatus())
                    {
                        case SUCCESSFUL:
                            // 正常取得
                            try {
                                Product[] products = AmazonProductData.toData(marketPlace ,response.getProductData().values());
                                // Products are appended in response order, not in sku order.
                                addProductList(Arrays.asList(products));
                                addSuccessCount();
                            } catch (Exception e) {
                                // A conversion error counts the batch as failed, the same as a
                                // failed status.
                                addFailCount();
                                Delegate.log(1, "java.AmazonAppStoreService.getSkuDetails", e.getMessage());
                            }
                            break;

                        default:
                            Delegate.log(1, "java.AmazonAppStoreService.getSkuDetails", "failed - RequestId: " + requestId.toString() + ", ProductDataResponse: " + response.getRequestStatus().toString());
                            addFailCount();
                            break;
                    }

                    // isSuccess is checked first because isFail is also true when every batch
                    // succeeds. Example: 250 skus with a split of 100 give 3 batches; if the
                    // second fails, the third response makes successCount 2 plus failCount 1 equal
                    // 3, so the callback gets null. Before the last response neither check holds
                    // and nothing is called.
                    if (isSuccess()) {
                        finishCallback.finishGetProduct(getProductArray());
                    } else if (isFail()) {
                        finishCallback.finishGetProduct(null);
                    }
                }
            });
        }
    }


    /**
     * Skus go into a HashSet, so duplicates within a batch merge and do not count toward its size.
     * Example with size 2 and [a, a, b, c]: a, then a again (size still 1), then b closes {a, b};
     * c is left over and becomes the final batch.
     */
    private static ArrayList<HashSet<String>> splitSkuList(String[] skuList, int size) {
        ArrayList<HashSet<String>> skuSetArrayList = new ArrayList<>();
        HashSet<String> skuSet = new HashSet<>();

        for (int i = 0; i < skuList.length; i++) {
            String sku = skuList[i];

            skuSet.add(sku);

            if (skuSet.size() == size) {
                skuSetArrayList.add(skuSet);
                skuSet = new HashSet<>();
            }
        }
        // A partial last batch is kept; an empty list yields no batches.
        if (skuSet.size() > 0) {
            skuSetArrayList.add(skuSet);
        }
        return skuSetArrayList;
    }

    private boolean isSuccess() {
        if (successCount == requestCount) {
            return true;
        }
        return false;
    }

    private boolean isFail() {
        if (successCount + failCount == requestCount) {
            return true;
        }
        return false;
    }

    private void addProductList(Collection<Product> products) {
        productArrayList.addAll(products);
    }

    private Product[] getProductArray() {
        return productArrayList.toArray(new Product[productArrayList.size()]);
    }

    private void addSuccessCount() {
        successCount++;
    }

    private void addFailCount() {
        failCount++;
    }
}
