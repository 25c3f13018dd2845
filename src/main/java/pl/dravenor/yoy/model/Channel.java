/*
 * Mutable model of one channel: id, name, photo URL, country, sharer, description, and bookmark
 * and online flags, each set separately through setters. It has no counterpart for the
 * all_channels_list column listed in ChannelColumns.
 */
package pl.dravenor.yoy.model;

public class Channel {
    /**
     * A long here, while ChannelDto's id is an int.
     */
    private long id;

    private String name;

    private String photoUrl;

    private String country;

    private String sharedBy;

    private String description;

    private boolean isBookmarked;

    private boolean isOnline;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public String getName() {
        return name;
    }

    /**
     * Country can be set but has no getter, and toString leaves it out.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getPhotoUrl() { return photoUrl; }

    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }

    public String getSharedBy() {
        return sharedBy;
    }

    public void setSharedBy(String sharedBy) {
        this.sharedBy = sharedBy;
    }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public String toString() {
        // With id 5, name "News" and the bookmark flag set, this yields
        // "Channel{id=5,name=News,*}". Without the bookmark the ",*" is dropped, and no other
        // fields are printed.
        return new StringBuilder("Channel")
          .append("{id=").append(id)
          .append(",name=").append(name)
          .append(isBookmarked ? ",*" : "")
          .append("}")
          .toString();
    }
}
