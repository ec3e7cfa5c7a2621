/*
 * Immutable purchase parameters: user id, song id, a DRM type string, a bit rate, a handset id and
 * an otaDownYN string. The Builder constructor requires the first four values and the two setters
 * are optional; build() passes the builder to the constructor, which copies every field.
 */
package com.lorvidor.network.request;

public class PurchaseRequest {
    private final int userId;
    public int getUserId() {
        return userId;
    }

    private final int songId;
    public int getSongId() {
        return songId;
    }

    private final String drmType;
    public String getDrmType() {
        return drmType;
    }

    private final int bitRate;
    public int getBitRate() {
        return bitRate;
    }

    private final String handsetId;
    public String getHandsetId() {
        return handsetId;
    }

    private final String otaDownYN;
    public String getOtaDownYN() {
        return otaDownYN;
    }

    public static class Builder {
        /**
         * The defaults for the first four fields are overwritten in the constructor below, so only
         * the handsetId ("") and otaDownYN ("N") defaults can reach a built request.
         */
        private int userId = -1;
        private int songId = -1;
        private String drmType = "D";
        private int bitRate = -1;
        private String handsetId = "";
        private String otaDownYN = "N";
        public Builder(final int userId, final int songId, final String drmType, final int bitRate) {
            this.userId = userId;
            this.songId = songId;
            this.drmType = drmType;
            this.bitRate = bitRate;
        }

        public Builder setHandsetId(String handsetId) {
            this.handsetId = handsetId;
            return this;
        }

        public Builder setOtaDownYN(String otaDownYN) {
            this.otaDownYN = otaDownYN;
            return this;
        }

        public PurchaseRequest build() {
            return new PurchaseRequest(this);
        }
    }
    /**
     * Unlike the other request types this constructor is public, so a request can also be made
     * directly from a Builder without calling build().
     */
    public PurchaseRequest(Builder builder) {
        userId = builder.userId;
        songId = builder.songId;
        drmType = builder.drmType;
        bitRate = builder.bitRate;
        handsetId = builder.handsetId;
        otaDownYN = builder.otaDownYN;
    }
}
