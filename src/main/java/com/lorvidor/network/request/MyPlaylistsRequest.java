/*
 * Paged list request scoped to a user id given to the Builder constructor, which replaces the -1
 * default so it never reaches a built object; paging fields come from ListRequest.
 */
package com.lorvidor.network.request;

public class MyPlaylistsRequest extends ListRequest {
    private final int userId;
    public int getUserId() {
        return userId;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private int userId = -1;
        public Builder(final int userId) {
            this.userId = userId;
        }
        public MyPlaylistsRequest build() {
            return new MyPlaylistsRequest(this);
        }
    }
    protected MyPlaylistsRequest(Builder builder) {
        super(builder);
        userId = builder.userId;
    }
}
