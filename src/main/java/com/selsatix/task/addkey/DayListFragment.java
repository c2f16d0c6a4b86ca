/*
 * Shows tasks one day at a time in a horizontally paged list, with a swipeable week strip and
 * header above it that follow the selected day. Week-start, month-mode and pattern-reset setting
 * changes, taps on a day, list scrolls that settle and drops onto the week strip each lead back to
 * loadModel, refreshForTime or the pager's setDate. Adapter updates are posted to the recycler
 * view's queue. Drags that carry local state are forwarded to the pager, whose drop callback
 * reschedules the dragged task or checklist item, saves and reloads. countItemsPerDay gives the
 * pager a per-day count of non-all-day timeline items across all lists.
 */
package com.selsatix.task.addkey;

import android.text.format.Time;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.common.analytics.RepeatTaskTracker;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.view.ShareRichItem;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.date.DateSlot;
import com.selsatix.task.date.TimelineItem;
import com.selsatix.task.date.TimelineDataLoader;
import com.selsatix.task.duedate.DragEditorTracker;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.view.calendarlist.CalendarChangedListener;
import com.selsatix.task.view.calendarlist.CalendarWeekHeaderLayout;
import com.selsatix.task.view.calendarlist.CalendarWeekViewPager;
import com.selsatix.task.view.calendarlist.EdgeView;
import com.selsatix.task.view.calendarlist.layout.LayoutItem;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class DayListFragment extends BaseShareController {

    private CalendarWeekViewPager weekViewPager;
    private CalendarWeekHeaderLayout weekHeaderLayout;

    @Override
    public final void onSettingsChanged() {
        // startWeek, monthMode and needPatternReset hold the values last loaded; they are compared
        // with the current preferences, and only the first branch that finds a difference runs.
        if (this.startWeek != PreferencesHelper.getInstance().getStartWeek()) {
            // A copy of the selected time, so the same day can be shown and selected again once
            // the new week start is applied.
            Time last = new Time(selectedTime);
            int localStartWeek = AppUtils.getWeekStartDay();
            weekViewPager.setStartDay(localStartWeek);
            weekHeaderLayout.setStartDay(localStartWeek);
            weekHeaderLayout.invalidate();
            loadModel();
            refreshForTime(last, true);
            // Posted so the selected day is set on the adapter on a later pass, from the saved
            // copy, after the reload and refresh above.
            weekHeaderLayout.post(new Runnable() {
                @Override
                public final void run() {
                    // The copy's own gmtoff turns its millis into a Julian day number in that
                    // copy's offset.
                    final int julianDay =
                            Time.getJulianDay(last.toMillis(false), last.gmtoff);
                    dayAdapter.setSelectedJulianDay(julianDay);
                }
            });
        } else {
            // A month-mode change only rebuilds the pager's date range around the selected time
            // and reloads its weeks; the list model is left as is.
            if (this.monthMode != PreferencesHelper2.getInstance().getSettings().monthMode) {
                int startDay = AppUtils.getWeekStartDay();
                weekViewPager.setDateRange(new Date(selectedTime.toMillis(false)), startDay,
                        AppUtils.isShowWeekNumber());
                weekViewPager.reloadWeeks();
            } else if (this.needPatternReset != PreferencesHelper.getInstance().getNeedPatternReset()) {
                loadModel();
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.list_day_calendar_fragment;
    }

    @Override
    protected final void initViews() {
        weekViewPager = (CalendarWeekViewPager) rootView.findViewById(R.id.week_viewpager);
        EdgeView leftEdgeView = (EdgeView) rootView.findViewById(R.id.week_view_left_edge);
        EdgeView rightEdgeView = (EdgeView) rootView.findViewById(R.id.week_view_right_edge);
        weekHeaderLayout = (CalendarWeekHeaderLayout) rootView.findViewById(R.id.week_header_layout);

        int startDay = AppUtils.getWeekStartDay();
        weekHeaderLayout.setStartDay(startDay);
        Date date = new Date(selectedTime.toMillis(false));
        weekViewPager.setDateRange(date, startDay, AppUtils.isShowWeekNumber());
        weekViewPager.setStartDay(startDay);
        weekViewPager.setCalendarChangedListener(new CalendarCallback());
        // Both edge views report to the pager, which serves as their callback.
        leftEdgeView.setCallback(weekViewPager);
        rightEdgeView.setCallback(weekViewPager);
        super.initViews();

        // Removes every scroll listener added so far, including any from super.initViews, so
        // DaySnapScrollListener alone decides the selected day after a swipe.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new DaySnapScrollListener());

        // Returning true for every event, ACTION_DRAG_STARTED included, keeps the pager receiving
        // events for the rest of the drag.
        weekViewPager.setOnDragListener(new View.OnDragListener() {
            @Override
            public final boolean onDrag(View v, DragEvent event) {
                final int action = event.getAction();
                // Only drags started in the same activity carry local state; a drag without it
                // just marks the list's selected day as the drag target while it lasts.
                boolean inOurDrag = (event.getLocalState() != null);
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        if (!inOurDrag) {
                            dayAdapter.setDragTarget(getSelectedJulianDay(), true);
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        if (inOurDrag) {
                            weekViewPager.onDragEntered();
                        }
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        if (inOurDrag) {
                            weekViewPager.onDragExited();
                        }
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        if (inOurDrag) {
                            weekViewPager.onDragLocation((int) event.getX(), (int) event.getY());
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        if (inOurDrag) {
                            weekViewPager.onDragExited();
                        } else {
                            // Clears the mark set when the drag without local state started.
                            dayAdapter.setDragTarget(getSelectedJulianDay(), false);
                        }
                        break;
                    case DragEvent.ACTION_DROP:
                        if (inOurDrag) {
                            AnalyticsHelper.getAnalyticsDispatcher()
                                    .sendEvent("arrange_task", "drag_to_allday");

                            // The dragged payload goes into the layout info's tag, the field
                            // onTaskDropped reads back as a ListItemWrapper.
                            LayoutItem.ItemLayoutInfo layout =
                                    new LayoutItem.ItemLayoutInfo();
                            layout.tag = event.getLocalState();
                            weekViewPager.onDropItem(layout);
                        }
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Listener given to the week pager for day taps, drops and per-day counts.
     */
    final class CalendarCallback implements CalendarChangedListener {

        @Override
        public final void onDayTapped(final Time day) {
            // The refresh runs 400 ms later on the list's queue rather than inside the tap
            // callback.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    refreshForTime(day, true);
                }
            }, 400);
        }

        @Override
        public final void onTaskDropped(LayoutItem.ItemLayoutInfo info, Date dueDate) {
            // Drops with no info, or whose tag is not a ListItemWrapper, skip straight to the
            // delayed pager reset at the end.
            if (info != null && info.tag instanceof ListItemWrapper) {
                ListItemWrapper lw = (ListItemWrapper) info.tag;
                IListItemModel model = lw.model;
                if (model == null) {
                    return;
                }

                // Entity type 1 is handled as a task and 2 as a checklist item; any other type
                // still gets the move, reload and save below.
                if (model.getEntityTypeOfOrderInDate() == 1) {
                    onTaskItemDropped(info, dueDate, model);
                } else if (model.getEntityTypeOfOrderInDate() == 2) {
                    onChecklistItemDropped((ChecklistAdapterModel) model, dueDate);
                }

                if (dueDate != null) {
                    // Moves the wrapper to the dropped date, also given the selected day as
                    // millis; normalize(true) ignores the daylight-saving flag when converting.
                    ReminderUtils.moveTaskToDate(dragController, lw, dueDate, new Date(
                            selectedTime.normalize(true)));
                }

                DragEditorTracker.finishDrag();

                // Drag state goes back to 0 and pendingRefresh is cleared before the reload;
                // pending changes are saved only after it.
                dragController.setDragState(0);
                pendingRefresh = false;
                loadModel();

                if (hasPendingChanges()) {
                    saveChanges();
                }
            }


            // Runs whether or not the drop was handled, putting the pager back on the selected day
            // 400 ms later.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // A fresh Time replaces a null selectedTime so setDate is never handed null.
                    if (selectedTime == null) {
                        selectedTime = new Time();
                    }
                    weekViewPager.setDate(selectedTime);
                }
            }, 400);
        }

        /**
         * Only a TaskAdapterModel whose task is non-null is edited; the repeat tracker captures
         * the task before the due-date change and finishes after it under the label
         * calendar_view_drag, and the repeat scope is read first and passed to the edit.
         */
        private void onTaskItemDropped(LayoutItem.ItemLayoutInfo info, Date dueDate, IListItemModel model) {
            if (model != null && model instanceof TaskAdapterModel) {
                final Task2 task = ((TaskAdapterModel) model).getTask();
                if (task != null) {

                    RepeatTaskTracker.INSTANCE.captureRepeatTask(task);
                    final RepeatEditScope repeatScope = RepeatEditHelper.INSTANCE.getRepeatScope(task);
                    TaskEditor.INSTANCE.updateDueDataByDrag(task, DueData.fromDate(dueDate, true), true, repeatScope);
                    RepeatTaskTracker.INSTANCE.finishRepeatTask(task, "calendar_view_drag");
                }
            }
        }

        @Override
        public final void onDayChanged(Time day) {
        }

        @Override
        public final ArrayList<Integer> countItemsPerDay(Date firstDay, Date lastDay) {

            int dayCount = DateUtils.getDaysBetween(firstDay, lastDay);
            ArrayList<Integer> counts = new ArrayList<>(dayCount + 1);
            for (int i = 0; i < dayCount + 1; i++) {
                counts.add(0);
            }

            // A reversed range returns the zero-filled list without reading any items.
            if (firstDay.after(lastDay)) {
                return counts;
            }

            TimelineDataLoader adapterHelper = TimelineDataLoader.getInstance();

            TimeZone timeZone = TimeZone.getDefault();

            final int firstSlot = DateSlot.getSlot(firstDay.getTime(), timeZone);
            final int lastSlot = DateSlot.getSlot(lastDay.getTime(), timeZone);

            // Items for all lists are fetched once, starting at firstSlot, and then read slot by
            // slot.
            ShareRichItem shareRichItem = adapterHelper.getSlotItems(getContext(),
                    firstSlot, true, SpecialListIds.ALL_LIST_ID.longValue());

            // An item of several days stands in the slot of each of its days; it is counted once,
            // on each of its days.
            Set<TimelineItem> counted = new HashSet<>();
            for (int i = firstSlot; i <= lastSlot; ++i) {
                List<TimelineItem> timelineItems = shareRichItem.getItems(i);
                Calendar calendar = Calendar.getInstance();
                for (TimelineItem timelineItem : timelineItems) {
                    // All-day items are never counted; the set skips an item already met in an
                    // earlier slot.
                    if (timelineItem.isAllDay() || !counted.add(timelineItem)) {
                        continue;
                    }

                    Date startDate = timelineItem.getStartDate();
                    Date refDate;
                    // An item with no start is placed from its end date alone.
                    if (startDate == null) {
                        startDate = timelineItem.getEndDate();
                        refDate = startDate;
                    } else {
                        // Floating items are pulled back one minute, and timed items only when
                        // they start at exactly 00:00, so a start of Tue 00:00 becomes Mon 23:59
                        // and is first counted on Monday.
                        if (timelineItem.isFloating()) {
                            refDate = new Date(startDate.getTime() - 60 * 1000);
                        } else {
                            calendar.setTime(startDate);
                            if ((calendar.get(Calendar.HOUR_OF_DAY) == 0) &&
                                    (calendar.get(Calendar.MINUTE) == 0)) {
                                calendar.add(Calendar.MINUTE, -1);
                                refDate = calendar.getTime();
                            } else {
                                refDate = startDate;
                            }
                        }
                    }

                    // refDate is null only when the item has neither start nor end; such an item
                    // adds nothing.
                    if (refDate != null) {
                        calendar.setTime(refDate);
                        DateUtils.setToStartOfDay(calendar);
                        refDate = calendar.getTime();

                        Date endDate = timelineItem.getEndDate();
                        calendar.setTime(endDate);
                        DateUtils.setToStartOfDay(calendar);
                        endDate = calendar.getTime();
                        calendar.setTime(refDate);
                        // Walks each calendar day from the reference day to the end day inclusive;
                        // with a reference of Monday, an end on Wednesday and firstSlot on
                        // Tuesday, Monday gives slot -1 and is skipped, and slots 0 and 1 each
                        // gain one.
                        while (calendar.getTime().getTime() <= endDate.getTime()) {
                            final int slot = DateSlot.getSlot(calendar.getTimeInMillis(), timeZone) - firstSlot;
                            // The day is advanced before the range check, so the continue below
                            // still moves the loop forward.
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            if (slot > dayCount || slot < 0) {
                                continue;
                            }

                            int count = counts.get(slot);
                            counts.set(slot, count + 1);
                        }
                    }
                }
            }

            return counts;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses the week pager along with the base pause.
        weekViewPager.pause();
    }

    @Override
    protected final void onTimeChanged(Time t) {
        super.onTimeChanged(t);
        // Keeps the week pager on the same date the base class moves to.
        weekViewPager.setDate(t);
    }

    @Override
    protected final void refreshForTime(final Time time, boolean scroll) {
        super.refreshForTime(time, scroll);
        // After the base refresh, the adapter gets the new Julian day, redraws, and only then
        // marks it selected, all on the list's queue.
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {

                int julianDay = getSelectedJulianDay();
                dayAdapter.setJulianDay(julianDay);
                dayAdapter.notifyDataSetChanged();
                dayAdapter.setSelectedJulianDay(julianDay);
            }
        });
    }

    @Override
    protected final boolean supportsDragDrop() {
        return false;
    }

    @Override
    protected final int getColumnCount() {
        return 1;
    }

    @Override
    public final ViewKey filterModel(ViewKey viewKey) {
        // Only the all-lists view reloads and keeps its key; any other view gets ViewKey.ofNone().
        if (SpecialListIds.isAllId(viewKey.viewId)) {
            loadModel();
            return viewKey;
        }
        return ViewKey.ofNone();
    }

    @Override
    protected final long getDefaultTimeText() {
        // Returns the same all-lists id that countItemsPerDay reads.
        return SpecialListIds.ALL_LIST_ID;
    }

    @Override
    public final ViewKey loadModel() {
        ViewKey viewKey = super.loadModel();
        // After the base reload, the pager's weeks are rebuilt so their counts follow the new
        // model, and the selected day is applied to the adapter again.
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                weekViewPager.reloadWeeks();

                final int julianDay = getSelectedJulianDay();
                dayAdapter.setSelectedJulianDay(julianDay);
            }
        });
        return viewKey;
    }

    @Override
    protected final boolean isHeaderVisible() {
        return true;
    }

    @Override
    protected final boolean isHorizontalPagingEnabled() {
        return true;
    }

    @Override
    protected final boolean isHorizontalPaging() {
        return true;
    }

    /**
     * Picks the selected day when a horizontal swipe of the list comes to rest.
     */
    final class DaySnapScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Direction of the last horizontal scroll that moved: true when it went back, toward
         * earlier days.
         */
        boolean scrolledBack = false;

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            // Acts only once scrolling is idle and the list has children.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE || DayListFragment.this.recyclerView.getChildCount() == 0) {
                return;
            }

            // Nothing is posted while the list is computing its layout.
            if (DayListFragment.this.recyclerView.isComputingLayout()) {
                return;
            }

            DayListFragment.this.recyclerView.post(new Runnable() {
                @Override
                public final void run() {
                    int julianDay = getSelectedJulianDay();
                    // When dayCalendar's first and last day are not the same Date and the list
                    // sits at offset 0 or 6 from the week start, the day is taken from the edge it
                    // was swiped toward: last day after a swipe back, first day otherwise.
                    if (dayCalendar.getFirstDay() != dayCalendar.getLastDay()
                            && (DayListFragment.this.recyclerView.getOffsetDaysFromStartOfWeek() == 0 ||
                            DayListFragment.this.recyclerView.getOffsetDaysFromStartOfWeek() == 6)) {
                        Date firstDay;
                        if (scrolledBack) {
                            firstDay = dayCalendar.getLastDay();
                        } else {
                            firstDay = dayCalendar.getFirstDay();
                        }

                        julianDay = julianDayOf(firstDay);
                    }

                    // An unchanged day ends here, with no save, pager move or redraw.
                    if (julianDay == selectedJulianDay) {
                        return;
                    }

                    // The new day is stored, saved as the day position, shown on the pager and
                    // kept under schedule_list_last_time as normalized millis before the adapter
                    // redraws.
                    selectedJulianDay = julianDay;
                    setCurrentJulianDay(selectedJulianDay);
                    DensityUtils.saveDayPosition(selectedTime, selectedJulianDay);
                    weekViewPager.setDate(selectedTime);
                    PreferencesHelper.getInstance().setLong("schedule_list_last_time",
                            selectedTime.normalize(true));

                    dayAdapter.setJulianDay(julianDay);
                    dayAdapter.notifyDataSetChanged();
                    dayAdapter.setSelectedJulianDay(julianDay);
                }
            });
        }

        @Override
        public final void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            // A scroll with dx 0 keeps the earlier direction, so a vertical-only scroll never
            // resets it.
            if (dx != 0) {
                scrolledBack = dx < 0;
            }
        }
    }
}
