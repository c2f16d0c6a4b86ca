package com.selsatix.task.network.sync.sync.model;

/**
 * The body of an error the server answers: a code naming the error, e.g.
 * "username_password_not_match", and a message.
 */
public class ApiErrorResult {

  private String errorCode;
  private String errorMessage;

  public String getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
