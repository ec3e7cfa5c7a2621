/*
 * Paged list request scoped to both a user id and a playlist id, each required by the Builder
 * constructor, which replaces the -1 defaults so they never reach a built object. Offset, limit,
 * dir and playlistType come from ListRequest's builder.
 */
package com.lorvidor.network.request;

public class SongByMyPlaylistRequest extends ListRequest {
    private final int userId;
    public int getUserId() {
        return userId;
    }

    private final int playlistId;
    public int getPlaylistId() {
        return playlistId;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private int userId = -1;
        private int playlistId = -1;
        public Builder(final int userId, final int playlistId) {
            this.userId = userId;
            this.playlistId = playlistId;
        }
        public SongByMyPlaylistRequest build() {
            return new SongByMyPlaylistRequest(this);
        }
    }
    protected SongByMyPlaylistRequest(Builder builder) {
        super(builder);
        userId = builder.userId;
        playlistId = builder.playlistId;
    }
}
