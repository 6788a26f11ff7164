package org.ixraro.jstock.engine.yahoo.news;

import java.util.List;

/**
 * The body of a Yahoo news feed reply: {"items": {"result": [...]}}.
 */
public class NewsResponse {

    private Items items;

    public Items getItems() {
        return items;
    }

    public static class Items {
        private List<Result> result;

        public List<Result> getResult() {
            return result;
        }
    }
}
