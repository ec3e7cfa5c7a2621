/*
 * Paged list request scoped to a user id given to the Builder constructor; the builder's -1
 * default is always overwritten there, so it never reaches the built object. Paging and sort
 * fields come from ListRequest.
 */
package com.lorvidor.network.request;

public class DownloadHistoryRequest extends ListRequest {
    private final int userId;
    public int getUserId() {
        return userId;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private int userId = -1;
        public Builder(final int userId) {
            this.userId = userId;
        }
        public DownloadHistoryRequest build() {
            return new DownloadHistoryRequest(this);
        }
    }
    protected DownloadHistoryRequest(Builder builder) {
        super(builder);
        userId = builder.userId;
    }
}
