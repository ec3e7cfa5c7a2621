/*
 * Immutable request holding a user id and playlist name on top of the image paths, description and
 * song-id lists inherited from PlaylistRequest. Both values are required by the Builder
 * constructor, which replaces the builder defaults; the optional inherited fields are chained on
 * the builder before build().
 */
package com.lorvidor.network.request;

public class AddMyPlaylistRequest extends PlaylistRequest {
    private final int userId;
    public int getUserId() {
        return userId;
    }

    private final String playlistName;
    public String getPlaylistName() {
        return playlistName;
    }

    public static class Builder extends PlaylistRequest.Builder<Builder> {
        private int userId = -1;
        private String playlistName = "";
        public Builder(final int userId, final String playlistName) {
            this.userId = userId;
            this.playlistName = playlistName;
        }
        public AddMyPlaylistRequest build() {
            return new AddMyPlaylistRequest(this);
        }
    }
    protected AddMyPlaylistRequest(Builder builder) {
        super(builder);
        userId = builder.userId;
        playlistName = builder.playlistName;
    }
}
