/*
 * Maps each kind of content item to the lowercase string that goes into a request parameter, read
 * through the ApiRequestEnum contract.
 */
package touchin.trava.requests.enums;

import touchin.trava.requests.enums.base.ApiRequestEnum;

public enum ContentItemType implements ApiRequestEnum {
    Artist("artist"),
    Album("album"),
    Track("track"),
    Playlist("playlist");

    private String parameterValue;

    ContentItemType(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    @Override
    public final String getParameterValue() {
        return parameterValue;
    }
}
