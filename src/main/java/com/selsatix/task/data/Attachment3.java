package com.selsatix.task.data;

public class Attachment3 {
  public Long        id;
  public String      userId;
  public String      name;
  public String      color;
  public String      icon;
  public boolean     visible;
  public int         sortOrder;
  public String      note;
  public String      token;

  public Attachment3() {
  }
  /**
   * The argument order differs from the field order: userId and token come after note.
   */
  public Attachment3(Long id, String name, String color, String icon, boolean visible, int sortOrder, String note, String userId, String token) {
    this.id = id;
    this.name = name;
    this.color = color;
    this.icon = icon;
    this.visible = visible;
    this.sortOrder = sortOrder;
    this.note = note;
    this.userId = userId;
    this.token = token;
  }
}
