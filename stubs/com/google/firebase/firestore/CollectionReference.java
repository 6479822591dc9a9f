// Stand-in for Firestore's collection reference: a query over the whole collection.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, null, Direction.ASCENDING, Long.MAX_VALUE);
    }

    public DocumentReference document(String documentId) {
        return new DocumentReference(firestore, collection, documentId);
    }
}
