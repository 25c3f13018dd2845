/*
 * Keeps a local SQLite table of channels per country in step with the mobile API and reads it back
 * for the UI. Network methods take the access token from AppPreferences and parse replies through
 * ResponseParser; the list loads feed saveChannels, which rewrites the table in one transaction.
 * Each row has two list flags, all_channels_list and is_bookmarked, plus is_online, and the cursor
 * queries filter on them. Stream access needs prepareAccess first, then requestStreamUrl with its
 * challenge. Network calls block and throw IOException.
 */
package pl.dravenor.yoy.f.impl;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import pl.dravenor.yoy.api.ChannelRepository;
import pl.dravenor.yoy.dto.ChannelDto;
import pl.dravenor.yoy.dto.ChannelListDto;
import pl.dravenor.yoy.dto.CheckChannelAccessDto;
import pl.dravenor.yoy.dto.CountryListDto;
import pl.dravenor.yoy.dto.PrepareAccessDto;
import pl.dravenor.yoy.model.Channel;
import pl.dravenor.yoy.provider.ChannelColumns;
import pl.dravenor.yoy.provider.DatabaseHelper;
import pl.dravenor.yoy.util.DigestUtils;
import pl.dravenor.yoy.util2.AppPreferences;
import pl.dravenor.yoy.util2.ResponseParser;

public class ChannelRepositoryImpl implements ChannelRepository {
    private static final String logTag = ChannelRepositoryImpl.class.getSimpleName();

    /**
     * Shared helper from DatabaseHelper.getInstance; every query here opens its database through
     * it.
     */
    private final DatabaseHelper database;
    private ObjectMapper mapper = new ObjectMapper();

    public ChannelRepositoryImpl(Context context) {
        database = DatabaseHelper.getInstance(context);
    }

    /**
     * Merges one page of a list into the table for one country. On offset 0 it first drops that
     * list's flag and deletes rows left on neither list. It then upserts each channel, resets
     * is_online for the list and sets it for the given ids. offset, channels and onlineChannelIds
     * must not be null. All of this runs in one transaction, so a failure part way leaves the
     * table unchanged.
     */
    private void saveChannels(List<ChannelDto> channels, List<Integer> onlineChannelIds,
                              String countryCode, Integer offset, boolean bookmarked) {
        SQLiteDatabase db = database.getWritableDatabase();

        db.beginTransaction();
        try {
            // Example, a bookmark page at offset 0 for PL: rows A (all 1, bookmarked 1), B (all 0,
            // bookmarked 1) and C (all 1, bookmarked 0) all lose the bookmark flag. B is deleted,
            // and only channels in the reply get it back.
            if(offset == 0) {
                if(bookmarked) {
                    // if fetching first page of favorites clear out favorites
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_bookmarked", 0);

                    db.update("channels",
                            contentValues,
                            "country=?",
                            new String[]{countryCode});

                    // delete channels that are not on the all-channels list
                    db.delete("channels",
                            "country=? AND all_channels_list!=?",
                            new String[]{countryCode, "1"});
                } else {
                    // if fetching first page all clear out all-channels
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("all_channels_list", 0);

                    db.update("channels",
                            contentValues,
                            "country=?",
                            new String[]{countryCode});

                    // delete all channels that does not belong to bookmark list now
                    db.delete("channels",
                            "country=? AND is_bookmarked!=?",
                            new String[]{countryCode, "1"});
                }
            }

            // Later pages (offset above 0) skip the reset and only add or update rows, so the list
            // grows across pages.
            for (ChannelDto channel : channels) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", channel.getId());
                contentValues.put("name", channel.getName());
                contentValues.put("photo_url", channel.getPhotoUrl());
                contentValues.put("country", countryCode);
                contentValues.put("shared_by", channel.getSharedBy());
                // The boolean is bound as 1 or 0, matching the =1 filters in the queries.
                contentValues.put("is_bookmarked", channel.getIsBookmarked() == 1);
                contentValues.put("description", channel.getDescription());
                // A bookmark page adds new rows off the all-channels list; an all-channels page
                // always sets the flag to 1.
                contentValues.put("all_channels_list", bookmarked ? 0 : 1);

                // This is an upsert by id. The update path overwrites the country and the list
                // flags with the values from this page; a bookmark page keeps the all-channels flag.
                if(isChannelStored(channel.getId(), db)) {
                    if (bookmarked) contentValues.remove("all_channels_list");
                    db.update("channels", contentValues, "id=?", new String[] {"" + channel.getId()});
                } else {
                    db.insert("channels", null, contentValues);
                }
            }

            // mark all channels in the relevant list as offline
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_online", 0);

            // Only rows on the list just fetched are reset; rows on the other list alone keep
            // their online state until that list is fetched.
            if(bookmarked) {
                db.update("channels",
                        contentValues,
                        "country=? AND is_bookmarked=?",
                        new String[]{countryCode, "1"});
            } else {
                db.update("channels",
                        contentValues,
                        "country=? AND all_channels_list=?",
                        new String[]{countryCode, "1"});
            }

            // mark all online channels as online in relevant list
            if(!onlineChannelIds.isEmpty()) {
                // The Integer ids are joined into the IN list, so [3, 7] gives id IN (3,7). This
                // pass is not limited to the fetched list: any row of the country with one of
                // these ids is marked online.
                String updateStatement = "UPDATE channels SET is_online=?"
                        + " WHERE id IN (" + TextUtils.join(",", onlineChannelIds) + ")"
                        + " AND country=?";

                db.execSQL(updateStatement, new String[]{ "1", countryCode });
            }


            // Without this call endTransaction rolls back every change made above.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Existence check for the upsert. A fresh cursor sits before the first row, and isAfterLast is
     * false there only when at least one row matched.
     */
    private boolean isChannelStored(long channelId, SQLiteDatabase db) {
        Cursor cursor = db.query("channels",
                new String[]{"id"},
                "id=?",
                new String[]{"" + channelId},
                null, null, null);

        // if there is at least 1 record
        boolean isStored = !cursor.isAfterLast();
        cursor.close();
        return isStored;
    }

    /**
     * Loads one page of either list and stores it. Returns true only when the reply held a
     * non-empty channel list, so a caller can raise offset until it gets false. A null parse
     * result returns false and leaves the table untouched.
     */
    private boolean fetchChannels(String countryCode, Integer offset, boolean bookmarked) throws IOException {
        String token = AppPreferences.getInstance().getToken();
        Log.d(logTag, "Loading channels...");

        Uri.Builder builder = new Uri.Builder();
        // Token, country and offset go in the query string; appendQueryParameter escapes them.
        builder.encodedPath("https://api.tvservice.example/api/mobile/")
                .appendEncodedPath(bookmarked ? "listBookmarkedChannels" : "listChannels")
                .appendQueryParameter("accessToken", token)
                .appendQueryParameter("countryCode", countryCode)
                .appendQueryParameter("offset", "" + offset);

        ChannelListDto channelListDto = ResponseParser.parseResponseFromUrl(mapper, builder.build().toString(),
                ChannelListDto.class);

        boolean success = false;
        if (channelListDto != null) {
            Log.d(logTag, "Load channels " + bookmarked + " returned: " + channelListDto);

            List<ChannelDto> channels = channelListDto.getChannels();
            saveChannels(channels, channelListDto.getOnlineChannels(), countryCode, offset, bookmarked);
            success = channels != null && !channels.isEmpty();
        }

        return success;
    }

    /**
     * Open cursor over online rows of the country on the all-channels list; the caller must close
     * it.
     */
    @Override
    public Cursor getOnlineChannels(String country) {
        String whereClause = "country=? AND "
                + "all_channels_list=? AND "
                + "is_online=?";

        SQLiteDatabase db = database.getReadableDatabase();
        return db.query("channels",
                ChannelColumns.ALL_COLUMNS,
                whereClause,
                new String[] { country, "1", "1" },
                null, null, null, null);
    }

    /**
     * Second step of stream access: answers the prepareAccess challenge with
     * DigestUtils.createToken and posts it with the token, channel id and optional location.
     * Returns the stream address, or null when a 2xx reply has none. A null challenge or a non-2xx
     * status throws IOException.
     */
    @Override
    public String requestStreamUrl(long id, Double currentLat, Double currentLon, String authChallenge)
            throws IOException
    {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("https://api.tvservice.example/api/mobile/")
                .appendEncodedPath("checkChannelAccess");

        String streamUrl = null;
        if(authChallenge == null) {
            throw new IOException("Invalid auth challenge");
        }

        String authResponse = DigestUtils.createToken(authChallenge);
        // A new client per call; null coordinates below are sent as empty form fields rather than
        // left out.
        OkHttpClient client = new OkHttpClient();

        // form-encoded request body
        RequestBody body = new FormBody.Builder()
                .add("accessToken", AppPreferences.getInstance().getToken())
                .add("channelId", "" + id)
                .add("userLocationLat", currentLat != null ? "" + currentLat : "")
                .add("userLocationLon", currentLon != null ? "" + currentLon : "")
                .add("authResponse", authResponse)
                .build();

        // POST the form and wait for the response
        Response response = client.newCall(new Request.Builder()
                .url(builder.build().toString())
                .post(body)
                .build()).execute();

        if(response.isSuccessful()) {
            String responseString = response.body().string();
            CheckChannelAccessDto checkChannelAccessDto = ResponseParser.parseResponseFromText(mapper, responseString, CheckChannelAccessDto.class);
            // The body is read to a string first, so it can be closed before the parse result is
            // checked.
            response.body().close();

            if (checkChannelAccessDto != null && checkChannelAccessDto.getStreamUrl() != null) {
                Log.d(logTag, "Check channel access successful: " + checkChannelAccessDto.getStreamUrl());
                streamUrl = checkChannelAccessDto.getStreamUrl();
            }
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        return streamUrl;
    }

    /**
     * Returns null when no row has this id.
     */
    @Override
    public Channel getChannel(long id) {
        Channel channel;
        SQLiteDatabase db = database.getReadableDatabase();

        // execute query
        Cursor cursor = db.query(
                "channels",
                ChannelColumns.ALL_COLUMNS,
                "id=?",
                new String[]{"" + id},
                null, null, null, null);

        // moveToNext moves from before-first onto the first match; rows are upserted by id, so one
        // row per id is kept.
        if(cursor.moveToNext()) {
            channel = toChannel(cursor);
        } else {
            channel = null;
        }
        cursor.close();

        return channel;
    }

    /**
     * Maps the current row without moving the cursor, which must sit on a row holding every column
     * read here. Each flag is true only when stored as 1.
     */
    @Override
    public Channel toChannel(Cursor cursor) {
        Channel channel = new Channel();

        channel.setId(cursor.getLong(cursor.getColumnIndex("id")));
        channel.setName(cursor.getString(cursor.getColumnIndex("name")));
        channel.setPhotoUrl(cursor.getString(cursor.getColumnIndex("photo_url")));
        channel.setCountry(cursor.getString(cursor.getColumnIndex("country")));
        channel.setSharedBy(cursor.getString(cursor.getColumnIndex("shared_by")));
        channel.setBookmarked(cursor.getInt(cursor.getColumnIndex("is_bookmarked")) == 1);
        channel.setOnline(cursor.getInt(cursor.getColumnIndex("is_online")) == 1);
        channel.setDescription(cursor.getString(cursor.getColumnIndex("description")));

        return channel;
    }

    /**
     * Fetches the country codes and replaces the list in AppPreferences, which getCountryCodes
     * reads back; a null parse result leaves the stored list as it was.
     */
    @Override
    public void loadCountries() throws IOException {
        String token = AppPreferences.getInstance().getToken();
        Log.d(logTag, "Loading countries...");

        Uri.Builder builder = new Uri.Builder();

        builder.encodedPath("https://api.tvservice.example/api/mobile/")
                .appendEncodedPath("listChannelCountries")
                .appendQueryParameter("accessToken", token);

        CountryListDto countryListDto = ResponseParser.parseResponseFromUrl(mapper, builder.build().toString(),
                CountryListDto.class);

        if(countryListDto != null) {
            Log.d(logTag, "Load countries returned: " + countryListDto);

            List<String> countryCodes = countryListDto.getCountryCodes();
            AppPreferences.getInstance().saveCountries(countryCodes);
        }
    }

    /**
     * The response is closed unread, so the local row is not changed here; use setBookmarkLocal for
     * that.
     */
    @Override
    public void bookmarkChannel(long channelId, boolean add) throws IOException {
        Uri.Builder builder = new Uri.Builder();

        builder.encodedPath("https://api.tvservice.example/api/mobile/")
                .appendEncodedPath("bookmarkChannel");

        OkHttpClient client = new OkHttpClient();

        RequestBody body = new FormBody.Builder()
                .add("accessToken", AppPreferences.getInstance().getToken())
                .add("channelId", "" + channelId)
                .add("add", add ? "1" : "0")
                .build();

        // The HTTP status is not checked, so only failures inside execute raise IOException.
        client.newCall(new Request.Builder()
                .url(builder.build().toString())
                .post(body)
                .build()).execute().close();
    }

    /**
     * The first page is offset 0, which also resets this list for the country in saveChannels.
     */
    @Override
    public boolean loadAllChannels(String countryCode, Integer offset) throws IOException {
        return fetchChannels(countryCode, offset, false);
    }

    /**
     * Open cursor over bookmarked, online rows of the country, whether or not they are on the
     * all-channels list; the caller closes it.
     */
    @Override
    public Cursor getBookmarkedOnlineChannels(String country) {
        String whereClause = "country=? AND "
                + "is_bookmarked=? AND "
                + "is_online=?";

        SQLiteDatabase db = database.getReadableDatabase();
        return db.query("channels",
                ChannelColumns.ALL_COLUMNS,
                whereClause,
                new String[] { country, "1", "1" },
                null, null, null, null);
    }

    /**
     * Reads what loadCountries last saved.
     */
    @Override
    public List<String> getCountryCodes() {
        return AppPreferences.getInstance().getCountries();
    }

    /**
     * Sets only the local flag on one row; an unknown id updates nothing. Pair it with
     * bookmarkChannel to keep server and table in step.
     */
    @Override
    public void setBookmarkLocal(long channelId, boolean bookmark) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_bookmarked", bookmark ? 1 : 0);

            db.update("channels",
                    contentValues,
                    "id=?",
                    new String[]{"" + channelId});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same paging as loadAllChannels over the bookmark list; offset 0 clears every bookmark flag
     * of the country before the page is stored.
     */
    @Override
    public boolean loadBookmarkedChannels(String countryCode, Integer offset) throws IOException {
        return fetchChannels(countryCode, offset, true);
    }

    /**
     * First step of stream access: returns the challenge that requestStreamUrl needs, or null when
     * a 2xx reply has none. A non-2xx status throws IOException. The token goes both in the query
     * string and in the form body.
     */
    @Override
    public String prepareAccess() throws IOException {
        String token = AppPreferences.getInstance().getToken();
        Log.d(logTag, "Getting auth token...");

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("https://api.tvservice.example/api/mobile/")
                .appendEncodedPath("prepareAccess")
                .appendQueryParameter("accessToken", token);

        OkHttpClient client = new OkHttpClient();

        RequestBody body = new FormBody.Builder()
                .add("accessToken", AppPreferences.getInstance().getToken())
                .build();

        Response response = client.newCall(new Request.Builder()
                .url(builder.build().toString())
                .post(body)
                .build()).execute();

        String challenge = null;
        if(response.isSuccessful()) {
            String responseString = response.body().string();
            PrepareAccessDto prepareAccessDto = ResponseParser.parseResponseFromText(mapper, responseString, PrepareAccessDto.class);
            response.body().close();

            if (prepareAccessDto != null && prepareAccessDto.getAuthChallenge() != null) {
                challenge = prepareAccessDto.getAuthChallenge();
                Log.d(logTag, "Prepare access successful: " + challenge);
            }
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        return challenge;
    }
}
