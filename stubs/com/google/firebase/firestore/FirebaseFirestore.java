// Stand-in for Cloud Firestore: no server. Collections of documents live in memory for the
// process; every call completes at once.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Collection name to document id to fields; documents are kept in id order. */
    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** A document by its path, "collection/id". */
    public DocumentReference document(String documentPath) {
        // No check on the path; Firestore throws IllegalArgumentException unless it has an even
        // number of segments.
        int slash = documentPath.lastIndexOf('/');
        return collection(documentPath.substring(0, slash)).document(documentPath.substring(slash + 1));
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new TreeMap<>());
    }
}
