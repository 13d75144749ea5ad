package app.callback2;

import com.android.billingclient.api.ProductDetails;

/**
 * Receives one ProductDetails at a time from the caller.
 */
public interface ResultConsumer {

  void accept(ProductDetails product);
}
