package com.selsatix.task.utils;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * List helpers: loading by keys in batches small enough for one SQL IN clause, mapping and
 * sorting.
 */
public final class ListUtils {

  /** Keys per batch, well below SQLite's limit of 999 bound variables per statement. */
  private static final int BATCH_SIZE = 500;

  private ListUtils() {
  }

  /**
   * Loads the values for one batch of keys, typically with a query on "key IN (batch)".
   */
  public interface BatchLoader<K, V> {
    List<V> load(List<K> batch);
  }

  /**
   * Turns one item into another.
   */
  public interface Mapper<T, R> {
    R map(T item);
  }

  /**
   * Splits the keys into batches, loads each and returns everything loaded, batch after batch.
   */
  public static <K, V> List<V> batchLoad(Collection<K> keys, BatchLoader<K, V> loader) {
    List<V> result = new ArrayList<>();
    if (keys == null || keys.isEmpty()) {
      return result;
    }
    List<K> batch = new ArrayList<>(Math.min(keys.size(), BATCH_SIZE));
    Iterator<K> iterator = keys.iterator();
    while (iterator.hasNext()) {
      batch.add(iterator.next());
      if (batch.size() == BATCH_SIZE || !iterator.hasNext()) {
        result.addAll(loader.load(batch));
        batch = new ArrayList<>(BATCH_SIZE);
      }
    }
    return result;
  }

  public static <T, R> List<R> map(Collection<T> items, Mapper<T, R> mapper) {
    List<R> result = new ArrayList<>(items.size());
    for (T item : items) {
      result.add(mapper.map(item));
    }
    return result;
  }

  /**
   * Sorts the list in place and returns it.
   */
  public static <T> List<T> sort(List<T> list, Comparator<? super T> comparator) {
    Collections.sort(list, comparator);
    return list;
  }

  /**
   * The items the predicate keeps, in their order (the search history keeps its entries with a
   * key this way).
   */
  public static <T> List<T> sort(List<T> list, Predicate<? super T> predicate) {
    List<T> result = new ArrayList<>();
    for (T item : list) {
      if (predicate.apply(item)) {
        result.add(item);
      }
    }
    return result;
  }

  /**
   * Appends "column IN (v1,v2,...)" to the where clause.
   */
  public static void appendInClause(StringBuilder where, String column, Collection<?> values) {
    where.append(column).append(" IN (");
    boolean first = true;
    for (Object value : values) {
      if (!first) {
        where.append(',');
      }
      where.append(value);
      first = false;
    }
    where.append(')');
  }
}
