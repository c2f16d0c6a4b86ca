/*
 * Final class with no members, fields or methods.
 */
package com.selsatix.task.login.result;

public final class LoginResultFlag {
}
