// Stand-in for Firestore's query: one collection, ordered by a numeric field and limited. As in
// Firestore, ordering by a field leaves out the documents that lack it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private final String orderField;
    private final Direction direction;
    private final long limit;

    Query(FirebaseFirestore firestore, String collection, String orderField, Direction direction, long limit) {
        this.firestore = firestore;
        this.collection = collection;
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
    }

    public Query orderBy(String field, Direction direction) {
        // Replaces the earlier order; Firestore adds each orderBy as a further sort key.
        return new Query(firestore, collection, field, direction, limit);
    }

    /**
     * No positivity check, unlike Firestore.
     */
    public Query limit(long limit) {
        return new Query(firestore, collection, orderField, direction, limit);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : firestore.documents(collection).entrySet()) {
            // Also drops non-numeric values, which Firestore would sort by type.
            if (orderField == null || entry.getValue().get(orderField) instanceof Number) {
                documents.add(new QueryDocumentSnapshot(entry.getValue()));
            }
        }
        if (orderField != null) {
            Comparator<QueryDocumentSnapshot> order =
                    Comparator.comparingDouble(document -> ((Number) document.k(orderField)).doubleValue());
            documents.sort(direction == Direction.DESCENDING ? order.reversed() : order);
        }
        return new Task<>(new QuerySnapshot(documents.subList(0, (int) Math.min(limit, documents.size()))), null);
    }
}
