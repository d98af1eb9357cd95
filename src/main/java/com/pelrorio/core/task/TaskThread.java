/*
 * Runs a handler's call on its own thread, passing the result to onResult or any exception to
 * onError, and always calls onFinish afterwards.
 */
package com.pelrorio.core.task;

public class TaskThread<D> extends Thread implements Task<D> {
    protected TaskHandler<D> handler;

    public TaskThread(TaskHandler<D> handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            D result = handler.call();
            handler.onResult(result);
        } catch (Exception e) {
            handler.onError(e);
        } finally {
            handler.onFinish();
        }
    }

    @Override
    public void execute() {
        start();
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        // Returns true whatever mayInterrupt says; a running call stops only if it reacts to
        // interruption.
        interrupt();

        return true;
    }
}
