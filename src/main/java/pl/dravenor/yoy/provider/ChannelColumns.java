/*
 * Names the channels table's columns in the order DatabaseHelper's CREATE statement defines them,
 * leaving out the _id key. The _ID and _COUNT constants are inherited from BaseColumns.
 */
package pl.dravenor.yoy.provider;

import android.provider.BaseColumns;

public class ChannelColumns implements BaseColumns {
    // -- All columns array
    
    public static final String[] ALL_COLUMNS = {
        "id",
        "name",
        "photo_url",
        "country",
        "shared_by",
        "is_bookmarked",
        "is_online",
        "description",
        "all_channels_list"
    };
}
