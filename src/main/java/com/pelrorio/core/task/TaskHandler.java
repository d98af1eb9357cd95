package com.pelrorio.core.task;

/**
 * The work of a Task and what happens with its outcome. All four run on the task's thread.
 */
public interface TaskHandler<D> {
    D call() throws Exception;

    void onResult(D result);

    void onError(Exception e);

    void onFinish();
}
