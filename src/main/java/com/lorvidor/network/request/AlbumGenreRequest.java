/*
 * Paged list request for one genre id, fixed in the Builder constructor, while offset, limit, dir
 * and playlistType come from the inherited ListRequest builder setters and defaults.
 */
package com.lorvidor.network.request;

public class AlbumGenreRequest extends ListRequest {
    private final int genreId;
    public int getGenreId() {
        return genreId;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private final int genreId;
        public Builder(final int genreId) {
            this.genreId = genreId;
        }
        public AlbumGenreRequest build() {
            return new AlbumGenreRequest(this);
        }
    }
    protected AlbumGenreRequest(Builder builder) {
        super(builder);
        genreId = builder.genreId;
    }
}
