package com.norvomex.results;

// Bridge: androidx.activity.result.ActivityResultCallback, its onActivityResult renamed onResult.
public interface ResultCallback extends androidx.activity.result.ActivityResultCallback<Object> {
    void onResult(Object result);

    @Override
    default void onActivityResult(Object result) {
        onResult(result);
    }
}
