/*
 * API callback with an empty start hook that passes each result to onSuccess only while its view
 * is present and not finishing.
 */
package com.belratro.common.base;

public class SingleCallback<T> extends ApiCallback<T> {

    public SingleCallback(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    protected void onStart() {

    }

    @Override
    public void onNext(T t) {
        if (backView!=null&&backView.get()!=null&&!backView.get().isFinish()){
            onSuccess(t);
        }
    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onComplete() {
        // On completion, a live view is told to drop this callback and the reference is released;
        // if the view is gone, nothing is done.
        if (backView!=null&&backView.get()!=null&&!backView.get().isFinish()){
            backView.get().removeCallBack(this);
            backView.clear();
            backView = null;
        }
    }
}
