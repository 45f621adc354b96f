package com.brareno.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a server list. JSON: list, total, offset, limit.
 */
public class PagingList<T> {
    private List<T> list;
    private long total;
    private long offset;
    private int limit;

    /** The items of this page; never null. */
    public List<T> getList() {
        if (list == null) {
            list = new ArrayList<T>();
        }
        return list;
    }

    public long getTotal() {
        return total;
    }

    /** The page after this one, or null when this page reaches the total. */
    public PagingParam nextPageParam() {
        long next = offset + getList().size();
        if (getList().isEmpty() || next >= total) {
            return null;
        }
        return new PagingParam(next, limit > 0 ? limit : PagingParam.DEFAULT_LIMIT);
    }

    @Override
    public String toString() {
        return "PagingList [total=" + total + ", offset=" + offset + ", limit=" + limit
                + ", list=" + list + "]";
    }
}
