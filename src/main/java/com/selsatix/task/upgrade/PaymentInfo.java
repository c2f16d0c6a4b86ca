package com.selsatix.task.upgrade;

/** What is bought (the Pro product) and by whom (the user id). */
public final class PaymentInfo {
  public final String productId;
  public final String payerId;

  public PaymentInfo(String productId, String payerId) {
    this.productId = productId;
    this.payerId = payerId;
  }
}
