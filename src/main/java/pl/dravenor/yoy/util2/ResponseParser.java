package pl.dravenor.yoy.util2;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.URL;

import pl.dravenor.yoy.dto.ResponseRestDto;
import pl.dravenor.yoy.misc.ChannelOfflineEvent;
import pl.dravenor.yoy.misc.InvalidTokenEvent;
import pl.dravenor.yoy.misc.NoSubscriptionEvent;

/**
 * Reads responses wrapped in ResponseRestDto and returns their data or reacts to their status.
 */
public class ResponseParser {

    /**
     * Fetch information from remote host and parse it to obtain simple POJO object.
     *
     * @return either valid simple POJO object or null object.
     */
    static public <T> T parseResponseFromUrl(ObjectMapper mapper, String url, Class<T> valueType) throws IOException {
        T valueT = null;
        try {
            JavaType type = mapper.getTypeFactory().constructParametricType(ResponseRestDto.class, valueType);
            ResponseRestDto<T> result = mapper.readValue(new URL(url), type);
            valueT = extractData(result);
        } catch (JsonMappingException e) {
            // When the body does not map to valueType it is read again as a plain object to get
            // the error status; the URL is fetched a second time.
            JavaType type = mapper.getTypeFactory().constructParametricType(ResponseRestDto.class, Object.class);
            ResponseRestDto<Object> result = mapper.readValue(new URL(url), type);
            handleErrorStatus(result.getStatus());
        }
        // Null when the status was handled through an event.
        return valueT;
    }

    /**
     * Extract payload data from rest response object.
     *
     * @param response REST response wrapper object.
     * @param <T>      payload data.
     * @return data object.
     */
    private static <T> T extractData(ResponseRestDto<T> response) {
        // Saved for every mapped response, success or not.
        AppPreferences.getInstance().saveAccountValidDate(response.getAccountValidDate());
        if (response.getStatus() == ResponseRestDto.Status.STATUS_SUCCESS) {
            return response.getData();
        }
        // A mapped response with any status other than success throws instead of returning data.
        throw new RuntimeException(response.toString());
    }

    private static void handleErrorStatus(ResponseRestDto.Status status) {
        // These three statuses are posted on the event bus as sticky events and the caller gets
        // null; any other status throws.
        switch (status) {
            case STATUS_INVALID_TOKEN:
                EventBus.getDefault().postSticky(new InvalidTokenEvent());
                break;
            case STATUS_CHANNEL_OFFLINE:
                EventBus.getDefault().postSticky(new ChannelOfflineEvent());
                break;
            case STATUS_NO_SUBSCRIPTION:
                EventBus.getDefault().postSticky(new NoSubscriptionEvent());
                break;
            default:
                throw new RuntimeException("Response error " + status);
        }
    }

    /**
     * Same as parseResponseFromUrl but for JSON already in memory, so the fallback parse reads no
     * more data.
     */
    public static <T> T parseResponseFromText(ObjectMapper mapper, String json, Class<T> valueType) throws IOException {
        T valueT = null;
        try {
            JavaType type = mapper.getTypeFactory().constructParametricType(ResponseRestDto.class, valueType);
            ResponseRestDto<T> result = mapper.readValue(json, type);
            valueT = extractData(result);
        } catch (JsonMappingException e) {
            JavaType type = mapper.getTypeFactory().constructParametricType(ResponseRestDto.class, Object.class);
            ResponseRestDto<Object> result = mapper.readValue(json, type);
            handleErrorStatus(result.getStatus());
        }
        return valueT;
    }

}
