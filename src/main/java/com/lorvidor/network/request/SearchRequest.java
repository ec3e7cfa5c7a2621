/*
 * Paged list request carrying a keyword passed to the Builder constructor; the empty-string
 * default is always replaced there, by null too if null is passed. Paging fields come from
 * ListRequest.
 */
package com.lorvidor.network.request;

public class SearchRequest extends ListRequest {
    private final String keyword;
    public String getKeyword() {
        return keyword;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private String keyword = "";
        public Builder(final String keyword) {
            this.keyword = keyword;
        }
        public SearchRequest build() {
            return new SearchRequest(this);
        }
    }
    protected SearchRequest(Builder builder) {
        super(builder);
        keyword = builder.keyword;
    }
}
