// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks, part of the HMS core SDK), which the registry does not serve.
// The result of an asynchronous HMS call; listeners added after completion are called at once.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
