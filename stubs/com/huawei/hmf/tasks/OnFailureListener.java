// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks, part of the HMS core SDK), which the registry does not serve.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
