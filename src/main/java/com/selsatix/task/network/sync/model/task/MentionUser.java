package com.selsatix.task.network.sync.model.task;

/**
 * A user mentioned ("@name") in a task comment, as the server sends it with the comment.
 */
public class MentionUser {
}
