package com.fm.manager;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0003\b&\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0003J\r\u0010\u0004\u001a\u00028\0H&\u00a2\u0006\u0002\u0010\u0005J\b\u0010\u0006\u001a\u00020\u0007H&J\u0015\u0010\b\u001a\u00020\u00072\u0006\u0010\t\u001a\u00028\0H&\u00a2\u0006\u0002\u0010\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\t\u001a\u00028\0H&\u00a2\u0006\u0002\u0010\rJ\u0015\u0010\u000e\u001a\u00020\u00072\u0006\u0010\t\u001a\u00028\0H&\u00a2\u0006\u0002\u0010\n\u00a8\u0006\u000f", d2 = {"Lcom/fm/manager/OnHeadRequestListener;", "T1", "", "()V", "onDoHeadRequest", "()Ljava/lang/Object;", "onHeadRequestBegin", "", "onHeadRequestFailed", "result", "(Ljava/lang/Object;)V", "onHeadRequestResult", "", "(Ljava/lang/Object;)Z", "onHeadRequestSuccess", "app_release"})
public abstract class HeadRequestListener<T1> {
    public abstract boolean onHeadRequestResult(T1 t1);

    public abstract T1 onDoHeadRequest();

    public abstract void onHeadRequestBegin();

    public abstract void onHeadRequestFailed(T1 t1);

    public abstract void onHeadRequestSuccess(T1 t1);
}
