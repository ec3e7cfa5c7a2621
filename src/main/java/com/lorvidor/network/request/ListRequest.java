/*
 * Immutable paging and sort parameters shared by the list request types: offset, limit, a
 * direction string and a playlist type string. Values are gathered in the generic Builder and
 * copied once by the protected constructor, which subclasses call through super(builder) before
 * reading their own builder fields.
 */
package com.lorvidor.network.request;

public class ListRequest {

    private final int offset;
    public int getOffset() {
        return offset;
    }

    private final int limit;
    public int getLimit() {
        return limit;
    }

    private final String dir;
    public String getDir() {
        return dir;
    }

    private final String playlistType;
    public String getPlaylistType() {
        return playlistType;
    }

    /**
     * The self-typed T lets subclass builders inherit these setters and still chain into their own
     * build(); new SearchRequest.Builder("x").setLimit(20).build() yields a SearchRequest because
     * setLimit returns SearchRequest.Builder.
     */
    public static class Builder<T extends Builder> {
        private int defaultOffset = 0;
        private int defaultLimit = 10;
        private String defaultDir = "desc";
        private String defaultPlaylistType = "";

        public T setOffset(int offset) {
            defaultOffset = offset;
            return (T) this;
        }

        public T setLimit(int limit) {
            defaultLimit = limit;
            return (T) this;
        }

        public T setDir(String dir) {
            defaultDir = dir;
            return (T) this;
        }

        public T setPlaylistType(String playlistType) {
            defaultPlaylistType = playlistType;
            return (T) this;
        }

        public ListRequest build() {
            return new ListRequest(this);
        }
    }
    protected ListRequest(Builder builder) {
        this.offset = builder.defaultOffset;
        this.limit = builder.defaultLimit;
        this.dir = builder.defaultDir;
        this.playlistType = builder.defaultPlaylistType;
    }
}
