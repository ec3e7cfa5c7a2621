/*
 * Paged list request scoped to a playlist id required by the Builder constructor, which replaces
 * the -1 default so it never reaches a built object; paging and sort fields come from ListRequest.
 */
package com.lorvidor.network.request;

public class SongBySharedPlaylistRequest extends ListRequest {
    private final int playlistId;
    public int getPlaylistId() {
        return playlistId;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private int playlistId = -1;
        public Builder(final int playlistId) {
            this.playlistId = playlistId;
        }
        public SongBySharedPlaylistRequest build() {
            return new SongBySharedPlaylistRequest(this);
        }
    }
    protected SongBySharedPlaylistRequest(Builder builder) {
        super(builder);
        playlistId = builder.playlistId;
    }
}
