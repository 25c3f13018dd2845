/*
 * Mutable record for one entry of ChannelListDto's channel list, with public fields plus matching
 * getters and setters. Identifier, bookmark flag, name, photo URL, sharer and description are all
 * kept as raw values, with the bookmark flag as an int.
 */
package pl.dravenor.yoy.dto;

public class ChannelDto {
    public int id;
    /**
     * An int here, while Channel uses a boolean, so any mapping between the two must turn the
     * number into true or false.
     */
    public int isBookmarked;

    public String name;
    public String photoUrl;
    public String sharedBy;
    public String description;

    public String getDescription() { return description; }

    public int getId() {
        return id;
    }

    public int getIsBookmarked() {
        return isBookmarked;
    }

    public String getName() { return name; }

    public String getPhotoUrl() { return photoUrl; }

    public String getSharedBy() {
        return sharedBy;
    }

    public void setDescription(String description) { this.description = description; }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsBookmarked(int isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public void setName(String name) { this.name = name; }

    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }

    public void setSharedBy(String sharedBy) {
        this.sharedBy = sharedBy;
    }
}
