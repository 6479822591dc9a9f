// Stand-in for the Google Play store behind Play Billing. Its catalog is read from catalog.tsv
// beside this file; what the account owns is kept in memory for the process. It answers unpaid:
// a purchase flow is cancelled unless a test's own call switches it to pay with setPaying(true).
package com.android.billingclient.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PlayStore {
    private static PlayStore store;

    final List<f_2> catalog = new ArrayList<>();
    final List<Purchase> owned = new ArrayList<>();
    boolean paying;

    private PlayStore() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PlayStore.class.getResourceAsStream("catalog.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] c = line.split("\t");
                f_2.c_2 price = new f_2.c_2(c[6], Long.parseLong(c[4]), c[5]);
                catalog.add(c[0].equals("subs")
                        ? new f_2(c[3], c[1], "subs", null, List.of(new f_2.e_2(c[2], "offer-" + c[2],
                                new f_2.d_2(List.of(price)))))
                        : new f_2(c[3], c[1], "inapp", new f_2.b_2(price), null));
            }
        } catch (IOException e) {
            throw new IllegalStateException("The store's catalog cannot be read", e);
        }
    }

    static synchronized PlayStore get() {
        if (store == null) {
            store = new PlayStore();
        }
        return store;
    }

    public static void setPaying(boolean paying) {
        get().paying = paying;
    }

    Purchase ownedProduct(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.productId.equals(productId)) return purchase;
        }
        return null;
    }

    Purchase ownedToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.token.equals(token)) return purchase;
        }
        return null;
    }

    Purchase buy(f_2 product) {
        Purchase purchase = new Purchase(product.c(), product.d(), UUID.randomUUID().toString());
        owned.add(purchase);
        return purchase;
    }
}
