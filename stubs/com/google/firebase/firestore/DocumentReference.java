// Stand-in for Firestore's document reference: set replaces the document, update merges fields
// into it and fails when it does not exist.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return new Task<>(new DocumentSnapshot(firestore.documents(collection).get(id)), null);
    }

    public Task<Void> set(Map<String, Object> data) {
        firestore.documents(collection).put(id, new HashMap<>(data));
        return new Task<>(null, null);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> document = firestore.documents(collection).get(id);
        if (document == null) {
            // Firestore fails with FirebaseFirestoreException, code NOT_FOUND.
            return new Task<>(null, new IllegalStateException("NOT_FOUND: no document to update: " + collection + "/" + id));
        }
        // Dotted keys are not read as nested field paths, unlike Firestore.
        document.putAll(data);
        return new Task<>(null, null);
    }
}
