package cn.selsatix.task.payfor.alipay;

/**
 * Alipay's answer to a payment, e.g. "resultStatus={9000};memo={...};result={...}".
 */
public final class AlipayResult {
  public final String rawResult;

  public AlipayResult(String rawResult) {
    this.rawResult = rawResult;
  }

  /** The text between startKey and endKey (or the end), "" when startKey is absent. */
  public static String extractValue(String content, String startKey, String endKey) {
    int start = content.indexOf(startKey);
    if (start < 0) {
      return "";
    }
    start += startKey.length();
    int end = content.indexOf(endKey, start);
    return end < 0 ? content.substring(start) : content.substring(start, end);
  }
}
