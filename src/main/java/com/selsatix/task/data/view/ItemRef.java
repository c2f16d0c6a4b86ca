/*
 * Points at one list row and tags it with an int type. Type 1 is a wrapper that has a model, type
 * 2 is a wrapper without a model, and type 0 is an empty reference with no item. Equality and
 * hashing combine the type with the wrapper's own `equals` and `hashCode`.
 */
package com.selsatix.task.data.view;

public class ItemRef {

  public int type;
  public ListItemWrapper item;

  public long getItemId() {
    // Only type 1 carries a model, so every other type reports id 0.
    return type == 1 ? item.model.getId() : 0;
  }

  public static ItemRef fromItem(ListItemWrapper target) {
    ItemRef result = new ItemRef();
    result.item = target;
    // `target` must be non-null because its `model` is read here.
    result.type = target.model == null ? 2 : 1;
    return result;
  }

  public static ItemRef empty() {
    ItemRef ref = new ItemRef();
    ref.type = 0;
    return ref;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ItemRef other = (ItemRef) o;

    if (type != other.type) return false;
    if (item != null) { return item.equals(other.item); } else {
      return other.item == null;
    }

  }

  @Override
  public int hashCode() {
    int result = type;
    result = 31 * result + (item != null ? item.hashCode() : 0);
    return result;
  }
}
