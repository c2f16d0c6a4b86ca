/*
 * Builds the rows of a member-sharing contact picker. loadContacts turns a Cursor into
 * project-type options kept in a private list. searchContacts merges server recent contacts, the
 * recentContacts map and that list into headed sections, narrowed by an optional keyword.
 * excludedIds and contactMap are filled from outside and decide which codes are dropped and which
 * rows get spanCount 2 instead of 1. All code lookups go through StringUtils.normalize.
 */
package com.selsatix.task.duedate;

import android.database.Cursor;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.view.ViewOption;
import com.selsatix.task.service.TeamWorkerService;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.resource.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShareContactManager {

  /**
   * Codes already taken: they are dropped from label contacts, passed to the recent-contacts
   * query, and mark matching rows with spanCount 2.
   */
  public Set<String> excludedIds = new HashSet<>();
  public int maxSize = 0;
  public String selectedId;
  public LinkedHashMap<String, ViewOption> recentContacts = new LinkedHashMap<>();
  /**
   * Only its keys are read here, as codes that count as already existing.
   */
  public Map<String, ViewOption> contactMap = new HashMap<>();
  public int filterMode = 0;
  public MemberCallback callback;
  public TeamWorker worker;
  public TeamWorkerService service;
  public SelsaTixApplicationBase application;
  private List<ViewOption> contacts = new ArrayList<>();

  public ShareContactManager(SelsaTixApplicationBase application) {
    this.application = application;
    this.service = new TeamWorkerService();
  }

  /**
   * A null or closed cursor empties the list instead of keeping stale rows.
   */
  public final void loadContacts(Cursor cursor) {
    if (isCursorClosed(cursor)) {
      contacts.clear();
    } else {
      contacts = parseContacts(cursor);
    }
  }

  /**
   * Columns 1, 2 and 3 give code, name and subtitle. For duplicate codes the first row wins, so
   * rows (a, Ann) then (a, Anne) yield one option named Ann. An empty cursor yields an empty list.
   */
  private static List<ViewOption> parseContacts(Cursor cursor) {
    List<ViewOption> result = new ArrayList<>();

    List<String> codes = new ArrayList<>();
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      String code = cursor.getString(1);
      if (!codes.contains(code)) {
        ViewOption option = new ViewOption();
        option.code = code;
        option.name = cursor.getString(2);
        option.description = code;
        option.subtitle = cursor.getString(3);
        option.type = ViewOption.ViewType.PROJECT;
        option.spanCount = 1;
        result.add(option);
        codes.add(option.code);
      }
      cursor.moveToNext();
    }

    return result;
  }

  private static boolean isCursorClosed(Cursor cursor) {
    return cursor == null || cursor.isClosed();
  }

  public final List<ViewOption> searchContacts(String word) {
    List<ViewOption> viewOptions = new ArrayList<>();

    List<ViewOption> recentList = service.getRecentContacts(application.getAccountManager().getCurrentUser().title, excludedIds);
    // Map values are inserted ahead of the service results, so the service must return a
    // modifiable list.
    recentList.addAll(0, recentContacts.values());

    // label contacts
    List<ViewOption> contactList = filterExcluded(contacts, excludedIds);

    if (TextUtils.isEmpty(word)) {
      // when no word, show recent contacts and label contacts
      addSections(viewOptions, recentList, contactList);
    } else {
      // when word, try to filter and show. Filter order: recent contacts first, then label contacts
      recentList = filterByKeyword(recentList, word);
      contactList = filterByKeyword(contactList, word);
      addSections(viewOptions, recentList, contactList);

      // check if word is an email
      if (viewOptions.isEmpty()) {
        ViewOption newOption = new ViewOption();
        newOption.name = word;
        newOption.type = ViewOption.ViewType.LIST;

        if (DensityUtils.isEmail(word)) {
          if (containsItem(excludedIds, word) || containsMapKey(contactMap, word)) {
            newOption.code = word;
            newOption.description = "";
          } else {
            newOption.code = word;
            newOption.description = application.getString(R.string.tap_add_member);
          }
        } else {
          newOption.spanCount = 0;
          newOption.description = application.getString(R.string.custom_share_email_text);
        }

        viewOptions.add(newOption);
      }
    }

    for (ViewOption option : viewOptions) {
      String code = option.code;
      if (containsItem(excludedIds, code) || containsMapKey(contactMap, code)) {
        // in existed section
        if (option.spanCount != 0) {
          option.spanCount = 2;
        }
      } else {
        // not in existed section
        if (option.spanCount != 0) {
          option.spanCount = 1;
        }
      }
    }

    return viewOptions;
  }

  /**
   * Assumes options starts empty, because recent rows go in at index 1, right after their header.
   * The label header and its rows follow at the end.
   */
  private void addSections(List<ViewOption> options, List<ViewOption> recentList, List<ViewOption> contactList) {
    if (!recentList.isEmpty()) {
      ViewOption recentSection = ViewOption.create(application.getString(R.string.recent_contacts), ViewOption.ViewType.DATE);
      options.add(recentSection);
      options.addAll(1, recentList);
    }

    if (!contactList.isEmpty()) {
      ViewOption contactSection = ViewOption.create(application.getString(R.string.label_contact), ViewOption.ViewType.TAG);
      options.add(contactSection);
      options.addAll(options.size(), contactList);
    }
  }

  private static List<ViewOption> filterByKeyword(List<ViewOption> options, String keyword) {
    List<ViewOption> ret = new ArrayList<>();
    for (ViewOption option : options) {
      String name = option.name;
      String code = option.code;
      boolean match = TextUtils.isEmpty(keyword)
          || (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name) && StringUtils.containsIgnoreCase(name, keyword))
          || (!TextUtils.isEmpty(code) && StringUtils.containsIgnoreCase(code, keyword));
      if (match) {
        ret.add(option);
      }
    }
    return ret;
  }

  /**
   * Keeps the input order while dropping codes whose normalized form is in existedCodes and
   * repeats of a raw code already kept.
   */
  private static List<ViewOption> filterExcluded(List<ViewOption> origin, Set<String> existedCodes) {
    List<ViewOption> newOptions = new ArrayList<>();
    Set<String> codes = new HashSet<>();
    for (ViewOption o : origin) {
      String code = o.code;
      if (!containsItem(existedCodes, code) && !codes.contains(code)) {
        newOptions.add(o);
        codes.add(o.code);
      }
    }
    return newOptions;
  }

  /**
   * Only the code returned by StringUtils.normalize is looked up, so the collection
   * must hold codes in that same form.
   */
  public static boolean containsItem(Collection<String> collection, String code) {
    String toTestCode = StringUtils.normalize(code);
    return collection.contains(toTestCode);
  }

  public static boolean containsMapKey(Map<String, ?> map, String code) {
    String toTestCode = StringUtils.normalize(code);
    return map.containsKey(toTestCode);
  }

  /**
   * Returns contactMap's live key view, so later map changes show through it.
   */
  public final Set<String> getContactKeys() {
    return contactMap.keySet();
  }

  public interface MemberCallback {

    boolean onMemberSelected(int position, boolean selected, TeamWorker worker);

    void onDataChanged();
  }
}
