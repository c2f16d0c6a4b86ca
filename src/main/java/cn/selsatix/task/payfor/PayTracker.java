/*
 * Keeps one payment's order id together with a package-visible list of PayItem entries. The
 * constructor takes only the order id and leaves the list empty.
 */
package cn.selsatix.task.payfor;

import com.selsatix.task.duedate.PayItem;

import java.util.ArrayList;
import java.util.List;

public final class PayTracker
{
  private final boolean finished;
  final List<PayItem> listeners = new ArrayList();
  final String orderId;
  
  public PayTracker(String paramString)
  {
    orderId = paramString;
    finished = false;
  }
}
