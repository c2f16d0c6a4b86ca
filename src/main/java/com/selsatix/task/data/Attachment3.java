/*
 * A plain holder for one person's account details in public mutable fields. It is filled either
 * field by field after the no-argument constructor, or all at once by the full constructor.
 */
package com.selsatix.task.data;

public class Attachment3 {
  public Long        id;
  public String      userCode;
  public String      displayName;
  public String      avatarUrl;
  public boolean     isMyself;
  public int         status;
  public String      email;
  public String      nickname;
  public String      accountDomain;

  public Attachment3() {
  }
  /**
   * Assigns each argument to the field of the same name with no checks, so a null id or null
   * strings are stored as given.
   */
  public Attachment3(Long id, String userCode, String displayName, String avatarUrl, boolean isMyself, int status, String email, String nickname, String accountDomain) {
    this.id = id;
    this.userCode = userCode;
    this.displayName = displayName;
    this.avatarUrl = avatarUrl;
    this.isMyself = isMyself;
    this.status = status;
    this.email = email;
    this.nickname = nickname;
    this.accountDomain = accountDomain;
  }
}
