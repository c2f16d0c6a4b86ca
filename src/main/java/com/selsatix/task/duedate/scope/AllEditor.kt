package com.selsatix.task.duedate.scope

/**
 * Edits every occurrence of a repeating task: the change goes to the task itself, which holds the
 * repeat rule, the way a task that does not repeat is edited.
 */
class AllEditor : Editor by NormalEditor()
