// Stands in for the maker's LitePal wrapper (com.example.litepal, not served). The SDK only starts
// it; nothing here reads or writes its database, so starting it has nothing to do.
package com.example.litepal.withKotlin;

public final class LitePal {
    private LitePal() {
    }

    public static void initialize() {
    }
}
