/*
 * Immutable set of values for a new playlist: owner id, name, two image paths, a description and a
 * list of song ids. It has no base class and a private constructor, so the nested Builder is the
 * only way to make one; its constructor takes the id and name, the setters fill the rest and
 * build() copies each field across.
 */
package com.lorvidor.network.request;

import java.util.ArrayList;
import java.util.List;

public class NewPlaylist {
    private final int userId;
    public int getUserId() {
        return userId;
    }

    private final String playlistName;
    public String getPlaylistName() {
        return playlistName;
    }

    private final String playlistLImagePath;
    public String getPlaylistLImagePath() {
        return playlistLImagePath;
    }

    private final String playlistSImagePath;
    public String getPlaylistSImagePath() {
        return playlistSImagePath;
    }

    private final String description;
    public String getDescription() {
        return description;
    }

    private final List<Integer> listSongId;
    public List<Integer> getListSongId() {
        return listSongId;
    }

    public static class Builder {
        private int userId = -1;
        private String playlistName;
        private String playlistLImagePath = "";
        private String playlistSImagePath = "";
        private String description = "";
        private List<Integer> listSongId = null;
        /**
         * A fresh empty list is made per builder, so a playlist built without setListSongId has an
         * empty, not null, song list.
         */
        public Builder(final int userId, final String playlistName) {
            this.userId = userId;
            this.playlistName = playlistName;
            listSongId = new ArrayList<>();
        }

        public Builder setPlaylistLImagePath(String playlistLImagePath) {
            this.playlistLImagePath = playlistLImagePath;
            return this;
        }

        public Builder setPlaylistSImagePath(String playlistSImagePath) {
            this.playlistSImagePath = playlistSImagePath;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * The list is kept by reference and handed to the built object as is, so changes the
         * caller makes to it afterwards show through getListSongId; passing null leaves the built
         * list null.
         */
        public Builder setListSongId(List<Integer> listSongId) {
            this.listSongId = listSongId;
            return this;
        }

        public NewPlaylist build() {
            return new NewPlaylist(this);
        }
    }

    private NewPlaylist(Builder builder) {
        this.userId = builder.userId;
        this.playlistName = builder.playlistName;
        this.playlistLImagePath = builder.playlistLImagePath;
        this.playlistSImagePath = builder.playlistSImagePath;
        this.description = builder.description;
        this.listSongId = builder.listSongId;
    }
}
