/*
 * Lists the sort orders a request can ask for. Each carries its parameter value and a Russian
 * label for display.
 */
package touchin.trava.requests.enums;

import touchin.trava.requests.enums.base.ApiRequestEnum;

public enum SortType implements ApiRequestEnum {
    Rating("rating", "По рейтингу"),
    Date("date", "По дате");

    /**
     * Lowercase code used in the request, for example "date" for Date.
     */
    private final String parameterValue;
    private final String name;

    SortType(String parameterValue, String name) {
        this.parameterValue = parameterValue;
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String getParameterValue() {
        return parameterValue;
    }
}
