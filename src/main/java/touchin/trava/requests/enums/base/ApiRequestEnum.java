/*
 * Contract for enum constants that supply the string used as a request parameter value.
 */
package touchin.trava.requests.enums.base;

public interface ApiRequestEnum {
    String getParameterValue();
}
