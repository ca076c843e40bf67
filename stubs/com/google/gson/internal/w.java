// Stand-in for the JSON library's linked map (short name com.google.gson.internal.w): keeps insertion order.
package com.google.gson.internal;

import java.util.LinkedHashMap;

public final class w<K, V> extends LinkedHashMap<K, V> {
}
