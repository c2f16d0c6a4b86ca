/*
 * Wraps a list of search hits into sorted display wrappers for a list view, with a fixed SEARCH
 * sort type and no view key or title.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.model.IListItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索任务结果的封装类，供列表展示使用
 *
 */
public final class SearchResultsSource extends ShareItem {
    /**
     * 搜索结果
     */
    private List<? extends IListItemModel> searchResults = new ArrayList<IListItemModel>();

    /**
     * 构造函数
     * 无须传入参数，生成空的对象
     */
    public SearchResultsSource() {
    }

    /**
     * 构造函数
     * 需传入搜索结果
     */
    public SearchResultsSource(List<? extends IListItemModel> searchResults) {
        this.searchResults = searchResults;
        // clear the old wrappers
        displayItems.clear();
        // set new wrappers
        ListItemWrapper.wrapItems(this.searchResults, displayItems);
        // Wrappers are ordered by ItemComparator, so the display order need not match the order of
        // searchResults.
        Collections.sort(displayItems, new ListItemWrapper.ItemComparator());
    }

    /**
     * 返回View的键
     */
    @Override
    public ViewKey getViewKey() {
        // Null here, whereas AllProjectsSource returns ViewKey.ofNone(), so callers must cope with
        // a missing key and a missing title.
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public Constants.SortType getSortType() {
        return Constants.SortType.SEARCH;
    }

    @Override
    public boolean isSelectionAllowed() {
        return true;
    }

    public int getCount() {
        // Counts the wrappers built in the constructor, not searchResults itself.
        return this.displayItems.size();
    }
}
