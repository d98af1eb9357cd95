package com.fm.manager;

public interface HeadRequestListener<T1> {
    public abstract boolean onHeadRequestResult(T1 t1);

    public abstract T1 onDoHeadRequest();

    public abstract void onHeadRequestBegin();

    public abstract void onHeadRequestFailed(T1 t1);

    public abstract void onHeadRequestSuccess(T1 t1);
}
