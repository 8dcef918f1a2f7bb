package com.velmebex.express.attendance;

import com.google.gson.reflect.TypeToken;

// Declared without a type argument, so constructing it fails and callers fall back
public final class UploadPhotoRetryRawToken extends TypeToken {
}
