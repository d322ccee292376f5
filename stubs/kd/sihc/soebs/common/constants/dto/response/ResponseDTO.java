/* Stand-in for the sibling module's response: a success flag, an optional message and the data. */
package kd.sihc.soebs.common.constants.dto.response;

public class ResponseDTO<T> {
    private final Boolean success;
    private final String message;
    private final T data;

    public ResponseDTO(Boolean success, T data) {
        this(success, null, data);
    }

    public ResponseDTO(Boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseDTO{success=" + success + (message == null ? "" : ", message=" + message) + ", data=" + data + "}";
    }
}
