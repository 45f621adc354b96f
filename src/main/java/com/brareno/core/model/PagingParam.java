package com.brareno.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Which page of a list to fetch: offset and limit (default 20).
 */
public class PagingParam {
    public static final int DEFAULT_LIMIT = 20;

    private final long offset;
    private final int limit;

    public PagingParam(long offset) {
        this(offset, DEFAULT_LIMIT);
    }

    public PagingParam(long offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    /** A new mutable map {offset, limit}. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("offset", offset);
        map.put("limit", limit);
        return map;
    }

    @Override
    public String toString() {
        return "PagingParam [offset=" + offset + ", limit=" + limit + "]";
    }
}
