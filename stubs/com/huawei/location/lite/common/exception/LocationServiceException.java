// Stand-in for the HMS location kit's activity-recognition part (com.huawei.hms.location / com.huawei.location), which the registry does not serve.
package com.huawei.location.lite.common.exception;

public class LocationServiceException extends RuntimeException {
    private final int exceptionCode;

    public LocationServiceException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
