/*
 * Lets a listener receive the PayItem for a payment result through onPayResult.
 */
package cn.selsatix.task.payfor;

import com.selsatix.task.duedate.PayItem;

public abstract interface PayCallback
{
  abstract void onPayResult(PayItem paramPayItem);
}
