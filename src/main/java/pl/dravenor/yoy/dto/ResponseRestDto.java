/*
 * Generic response envelope holding a payload of type T, a Status parsed from an integer code and
 * an account validity date string. For Jackson, unknown JSON properties are ignored and status
 * codes are mapped to enum constants through fromCode.
 */
package pl.dravenor.yoy.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseRestDto<T> {

    /**
     * Each constant carries its numeric code, 1 through 7 in declaration order.
     */
    public enum Status {
        STATUS_SUCCESS(1),
        STATUS_API_PARAMS_ERROR(2),
        STATUS_AUTH_ERROR(3),
        STATUS_NO_SUBSCRIPTION(4),
        STATUS_INVALID_TOKEN(5),
        STATUS_CHANNEL_OFFLINE(6),
        STATUS_CHALLENGE_ERROR(7);

        private final int code;

        Status(int code) {
            this.code = code;
        }

        @JsonCreator
        static Status fromCode(int code) {
            for(Status status : values()) {
                if(status.code == code) {
                    return status;
                }
            }

            throw new IllegalArgumentException("Invalid status: " + code);
        }
    }

    protected T data;
    protected Status status;
    protected String accountValidDate;

    public String getAccountValidDate() {
        return accountValidDate;
    }

    public T getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }

    public void setAccountValidDate(String accountValidDate) {
        this.accountValidDate = accountValidDate;
    }

    public void setData(T t) {
        data = t;
    }

    /**
     * Takes the raw int, so direct callers go through the same lookup and get the same exception
     * on unknown codes.
     */
    public void setStatus(int code) {
        status = Status.fromCode(code);
    }
}
