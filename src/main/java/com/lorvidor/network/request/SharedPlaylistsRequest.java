/*
 * Paged list request keyed by a start date string taken by the Builder constructor and stored
 * unparsed; offset, limit, dir and playlistType come from the inherited ListRequest builder
 * setters and defaults.
 */
package com.lorvidor.network.request;

public class SharedPlaylistsRequest extends ListRequest {
    private final String startDate;
    public String getStartDate() {
        return startDate;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private final String startDate;
        public Builder(final String startDate) {
            this.startDate = startDate;
        }
        public SharedPlaylistsRequest build() {
            return new SharedPlaylistsRequest(this);
        }
    }
    protected SharedPlaylistsRequest(Builder builder) {
        super(builder);
        startDate = builder.startDate;
    }
}
