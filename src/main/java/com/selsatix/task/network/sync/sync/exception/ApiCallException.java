/*
 * Unchecked exception that carries the HTTP status, status message and raw response body of a
 * failed API call. The constructor parses the body at once with a shared Gson instance, so
 * getApiErrorResult returns the structured error without parsing again.
 */
package com.selsatix.task.network.sync.sync.exception;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.network.sync.sync.model.ApiErrorResult;

import org.springframework.http.HttpStatus;

public class ApiCallException extends RuntimeException {
  private static final String TAG = ApiCallException.class.getSimpleName();

  private static final long serialVersionUID = 669301642895818041L;

  private HttpStatus statusCode;
  private String statusMessage;
  private String body;
  private ApiErrorResult apiErrorResult;

  private static Gson gson = new Gson();

  public ApiCallException(HttpStatus statusCode, String statusMessage, String body) {
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
    this.body = body;

    // Status code and message are assigned first because convert2Object puts them in its analytics
    // message.
    apiErrorResult = convert2Object(body);
  }

  public ApiErrorResult getApiErrorResult() {
    return apiErrorResult;
  }

  public String getBody() {
    return body;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public HttpStatus getStatusCode() {
    return statusCode;
  }

  /**
   * Gson returns null for a null or empty body, and throws JsonSyntaxException for malformed JSON.
   * Both cases are reported to analytics and replaced by an empty ApiErrorResult, so this method
   * never returns null.
   */
  private ApiErrorResult convert2Object(String str) {
    ApiErrorResult result;
    try {
      result = gson.fromJson(str, ApiErrorResult.class);
      if (result == null) {
        AnalyticsHelper.getAnalyticsDispatcher2()
            .track(
                "ApiCallException Result is null: \nbody:" + str + ", statusMessage:" +
                    statusMessage + ", statusCode:" + statusCode.toString()
            );
        result = new ApiErrorResult();
      }
    } catch (JsonSyntaxException e) {
      AppLog.logErrorThrowable(TAG, "JsonSyntaxException", e);
      AnalyticsHelper.getAnalyticsDispatcher2()
          .track("ApiCallException JsonSyntaxException:" + e);
      result = new ApiErrorResult();
    }
    return result;
  }

  @Override
  public String toString() {
    return "ApiCallException, body=" + body;
  }
}
