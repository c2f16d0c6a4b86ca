/*
 * String keys for the entries of a notification's data map, grouped by notification kind: comment,
 * upgrade, assignee, share and URL. The comment and assignee groups hold identical key sets.
 * Several values differ from their constant names, such as TASK_NAME to taskTitle and USER_ID to
 * fromUserId, so stored data must use the string values. Notification's getters use literal
 * strings such as recordId, label, url and topicUrl rather than these constants, so editing a
 * value here does not change what they read.
 */
package com.selsatix.task.share.data;

public class MapConstant {
    public static class CommentMapKey {
        public static final String ASSIGNEE = "assignee";
        public static final String FROM_USER_CODE = "fromUserCode";
        public static final String PROJECT_ID = "projectId";
        public static final String PROJECT_NAME = "projectName";
        public static final String TASK_ID = "taskId";
        public static final String TASK_NAME = "taskTitle";
        public static final String USER_ID = "fromUserId";
        public static final String USER_NAME = "fromUserDisplayName";
    }

    public static class UpgradeMapKey {
        public static final String EXPIRY_DATE = "expiryDate";
        public static final String PROJECT_ID = "projectId";
        public static final String PROJECT_NAME = "projectName";
        public static final String USER_CODE = "userCode";
        public static final String USER_DISPLAY_NAME = "userDisplayName";
    }

    public static class AssigneeMapKey {
        public static final String ASSIGNEE = "assignee";
        public static final String FROM_USER_CODE = "fromUserCode";
        public static final String PROJECT_ID = "projectId";
        public static final String PROJECT_NAME = "projectName";
        public static final String TASK_ID = "taskId";
        public static final String TASK_NAME = "taskTitle";
        public static final String USER_ID = "fromUserId";
        public static final String USER_NAME = "fromUserDisplayName";
    }

    /**
     * RECORD_ID names the entry that Notification.getShareId returns.
     */
    public static class ShareMapKey {
        public static final String ENTITY_ID = "entityId";
        public static final String ENTITY_NAME = "entityName";
        public static final String ENTITY_TYPE = "entityType";
        public static final String FROM_USERNAME = "fromUsername";
        public static final String FROM_USER_CODE = "fromUserCode";
        public static final String RECORD_ID = "recordId";
        public static final String TITLE = "title";
        public static final String USER_CODE = "userCode";
        public static final String USER_DISPLAY_NAME = "userDisplayName";
    }

    /**
     * Unlike the other groups this is an inner class rather than a static one, yet its
     * compile-time constants are still reached as MapConstant.UrlMapKey.URL.
     */
    public class UrlMapKey {
        public static final String TOPIC_URL = "topicUrl";
        public static final String URL = "url";
        public static final String URL_LABEL = "label";
    }
}
