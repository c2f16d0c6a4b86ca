package com.selsatix.task.network.sync.framework.util;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

/**
 * Ids derived from an entity's content.
 */
public final class IdUtils {

    private IdUtils() {
    }

    /**
     * A name-based UUID of the calendar key, the event's uid and recurrence id, its title, start,
     * end and repeat rule: the same event always gets the same id, and a change in any of these
     * gives another one. Null parts count as empty.
     */
    public static String generateEventUUId(String calendarKey, String uId, String recurrenceId,
                                           String title, Date dueStart, Date dueEnd,
                                           String repeatFlag) {
        StringBuilder name = new StringBuilder();
        name.append(valueOf(calendarKey)).append('\n')
                .append(valueOf(uId)).append('\n')
                .append(valueOf(recurrenceId)).append('\n')
                .append(valueOf(title)).append('\n')
                .append(dueStart == null ? "" : String.valueOf(dueStart.getTime())).append('\n')
                .append(dueEnd == null ? "" : String.valueOf(dueEnd.getTime())).append('\n')
                .append(valueOf(repeatFlag));
        return UUID.nameUUIDFromBytes(name.toString().getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }
}
