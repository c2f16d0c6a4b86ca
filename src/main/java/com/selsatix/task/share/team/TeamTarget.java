/*
 * Holds a target of one of three kinds: 0 carries text, 1 carries a worker, 2 carries nothing.
 * Each factory sets kind and its one field, while a bare constructor gives kind 1 with a null
 * worker.
 */
package com.selsatix.task.share.team;

import com.selsatix.task.share.data.TeamWorker;

public final class TeamTarget {
    public int kind = 1;
    public TeamWorker worker;
    public String text;

    public static TeamTarget fromText(String text) {
        var target = new TeamTarget();
        target.kind = 0;
        target.text = text;
        return target;
    }

    public static TeamTarget fromWorker(TeamWorker worker) {
        var target = new TeamTarget();
        target.kind = 1;
        target.worker = worker;
        return target;
    }

    public static TeamTarget empty() {
        var target = new TeamTarget();
        target.kind = 2;
        return target;
    }
}
