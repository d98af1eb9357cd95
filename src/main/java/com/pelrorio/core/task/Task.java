/*
 * A unit of background work that can be started and cancelled.
 */
package com.pelrorio.core.task;

public interface Task<D> {
    void execute();

    boolean cancel(boolean mayInterrupt);
}
