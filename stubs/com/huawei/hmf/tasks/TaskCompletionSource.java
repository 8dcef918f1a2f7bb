// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks, part of the HMS core SDK), which the registry does not serve.
// Completes a Task once with a result or an exception and calls its listeners.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final TaskImpl task = new TaskImpl();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private final class TaskImpl extends Task<TResult> {
        private boolean complete;
        private TResult result;
        private Exception exception;
        private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
        private final List<OnFailureListener> failureListeners = new ArrayList<>();

        void complete(TResult r, Exception e) {
            List<OnSuccessListener<TResult>> onSuccess;
            List<OnFailureListener> onFailure;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                result = r;
                exception = e;
                onSuccess = new ArrayList<>(successListeners);
                onFailure = new ArrayList<>(failureListeners);
                successListeners.clear();
                failureListeners.clear();
            }
            // Listeners run at once on the completing thread; real HMF tasks post them to the main
            // thread.
            if (e == null) {
                for (OnSuccessListener<TResult> l : onSuccess) {
                    l.onSuccess(r);
                }
            } else {
                for (OnFailureListener l : onFailure) {
                    l.onFailure(e);
                }
            }
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
            boolean callNow;
            synchronized (this) {
                callNow = complete;
                if (!complete) {
                    successListeners.add(listener);
                }
            }
            if (callNow && exception == null) {
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            boolean callNow;
            synchronized (this) {
                callNow = complete;
                if (!complete) {
                    failureListeners.add(listener);
                }
            }
            if (callNow && exception != null) {
                listener.onFailure(exception);
            }
            return this;
        }
    }
}
