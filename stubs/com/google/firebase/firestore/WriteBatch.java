// Stand-in for Firestore's write batch: the sets are kept and applied together at commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final List<Runnable> writes = new ArrayList<>();

    public WriteBatch set(DocumentReference document, Map<String, Object> data) {
        writes.add(() -> document.set(data));
        return this;
    }

    public Task<Void> commit() {
        // Runs each set in turn, unlike Firestore's atomic commit.
        writes.forEach(Runnable::run);
        return new Task<>(null, null);
    }
}
