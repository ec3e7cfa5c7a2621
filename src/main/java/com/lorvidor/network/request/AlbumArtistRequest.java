/*
 * Paged list request for one artist id, fixed in the Builder constructor, while offset, limit, dir
 * and playlistType come from the inherited ListRequest builder setters and defaults.
 */
package com.lorvidor.network.request;

public class AlbumArtistRequest extends ListRequest {
    private final int artistId;
    public int getArtistId() {
        return artistId;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private final int artistId;
        public Builder(final int artistId) {
            this.artistId = artistId;
        }
        public AlbumArtistRequest build() {
            return new AlbumArtistRequest(this);
        }
    }
    protected AlbumArtistRequest(Builder builder) {
        super(builder);
        artistId = builder.artistId;
    }
}
