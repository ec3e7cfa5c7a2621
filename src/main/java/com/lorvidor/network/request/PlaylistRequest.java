/*
 * Base for AddMyPlaylistRequest and UpdateMyPlaylistRequest, carrying two image paths, a
 * description and lists of song ids to add and to remove. Its generic Builder returns the subclass
 * builder type from every setter, so subclass builders can chain these setters and still reach
 * their own build(); subclasses copy their extra fields after super(builder) runs this
 * constructor.
 */
package com.lorvidor.network.request;

import java.util.ArrayList;
import java.util.List;

public class PlaylistRequest {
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

    private final List<Integer> listAddSongId;
    public List<Integer> getListAddSongId() {
        return listAddSongId;
    }

    private final List<Integer> listRemoveSongId;
    public List<Integer> getListRemoveSongId() {
        return listRemoveSongId;
    }

    public static class Builder<T extends Builder> {
        private String playlistLImagePath = "";
        private String playlistSImagePath = "";
        private String description = "";
        /**
         * Each builder starts with its own empty lists, so an unset list arrives empty; it is null
         * only if a setter passes null.
         */
        private List<Integer> listAddSongId = new ArrayList<>();
        private List<Integer> listRemoveSongId = new ArrayList<>();

        public T setPlaylistLImagePath(String playlistLImagePath) {
            this.playlistLImagePath = playlistLImagePath;
            return (T) this;
        }

        public T setPlaylistSImagePath(String playlistSImagePath) {
            this.playlistSImagePath = playlistSImagePath;
            return (T) this;
        }

        public T setDescription(String description) {
            this.description = description;
            return (T) this;
        }

        /**
         * The given list becomes listAddSongId by reference; the built request shares it with the
         * caller rather than holding a copy, and the same holds for the remove list.
         */
        public T setListAddSongId(List<Integer> listNewSongId) {
            this.listAddSongId = listNewSongId;
            return (T) this;
        }

        public T setListRemoveSongId(List<Integer> listRemoveSongId) {
            this.listRemoveSongId = listRemoveSongId;
            return (T) this;
        }

        public PlaylistRequest build() {
            return new PlaylistRequest(this);
        }
    }
    protected PlaylistRequest(Builder builder) {
        playlistLImagePath = builder.playlistLImagePath;
        playlistSImagePath = builder.playlistSImagePath;
        description = builder.description;
        listAddSongId = builder.listAddSongId;
        listRemoveSongId = builder.listRemoveSongId;
    }
}
