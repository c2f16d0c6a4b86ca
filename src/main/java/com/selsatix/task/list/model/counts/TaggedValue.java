/*
 * Pairs an int tag with an untyped value; of() builds one, and callers cast the value themselves.
 */
package com.selsatix.task.list.model.counts;

public final class TaggedValue {
  public int tag;
  public Object value;

  public final Object getValue() {
    return value;
  }

  public static TaggedValue of(int tag, Object value) {
    TaggedValue taggedValue = new TaggedValue();
    taggedValue.tag = tag;
    taggedValue.value = value;
    return taggedValue;
  }
}
