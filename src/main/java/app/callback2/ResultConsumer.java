package app.callback2;

import models.ProductInfo;

/**
 * Receives one ProductInfo at a time from the caller.
 */
public interface ResultConsumer {

  void accept(ProductInfo product);
}
