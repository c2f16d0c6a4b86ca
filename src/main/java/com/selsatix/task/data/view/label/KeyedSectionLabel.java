package com.selsatix.task.data.view.label;

/**
 * A section that has a key of its own (a tag, a project sid, an assignee id, a priority): the key
 * under which the section's folded state is saved for the list.
 */
public interface KeyedSectionLabel extends SectionLabel {

  String getKey();
}
