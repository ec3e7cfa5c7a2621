/*
 * Request adding a user id, playlist id and playlist name to the inherited PlaylistRequest image
 * paths, description and song-id lists. The two ids are required by the Builder constructor; the
 * name is optional and stays an empty string unless setPlaylistName is called.
 */
package com.lorvidor.network.request;

public class UpdateMyPlaylistRequest extends PlaylistRequest {
    private final int userId;

    public int getUserId() {
        return userId;
    }

    private final int playlistId;

    public int getPlaylistId() {
        return playlistId;
    }

    private final String playlistName;

    public String getPlaylistName() {
        return playlistName;
    }

    public static class Builder extends PlaylistRequest.Builder<Builder> {
        private int userId = -1;
        private int playlistId = -1;
        private String playlistName = "";

        public Builder(final int userId, final int playlistId) {
            this.userId = userId;
            this.playlistId = playlistId;
        }

        /**
         * Returns this Builder directly, as the inherited setters do through T, so it may appear
         * anywhere in a chain before build().
         */
        public Builder setPlaylistName(String playlistName) {
            this.playlistName = playlistName;
            return this;
        }

        public UpdateMyPlaylistRequest build() {
            return new UpdateMyPlaylistRequest(this);
        }
    }

    protected UpdateMyPlaylistRequest(Builder builder) {
        super(builder);
        userId = builder.userId;
        playlistId = builder.playlistId;
        playlistName = builder.playlistName;
    }
}
