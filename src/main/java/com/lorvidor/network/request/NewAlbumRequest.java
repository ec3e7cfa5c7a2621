/*
 * Paged list request with an optional genre id that stays -1 unless setGenreId is called before
 * build(). setGenreId and the inherited ListRequest setters all return this Builder, so they chain
 * in any order.
 */
package com.lorvidor.network.request;

public class NewAlbumRequest extends ListRequest {
    private final int genreId;
    public int getGenreId() {
        return genreId;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private int genreId = -1;

        public Builder setGenreId(int genreId) {
            this.genreId = genreId;
            return this;
        }
        public NewAlbumRequest build() {
            return new NewAlbumRequest(this);
        }
    }
    protected NewAlbumRequest(Builder builder) {
        super(builder);
        genreId = builder.genreId;
    }
}
