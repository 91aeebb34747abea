/*
 * Pairs each social network with a two-letter request parameter code and a Russian display name.
 * It also builds the share label shown for that network.
 */
package touchin.trava.requests.enums;

import touchin.trava.requests.enums.base.ApiRequestEnum;

public enum SocialNetworkType implements ApiRequestEnum {
    Facebook("fb", "Facebook"),
    Vkontakte("vk", "ВКонтакте"),
    Yandex("ya", "Яндекс"),
    MoiMir("mr", "Мой Мир");

    private String name;
    private String parameterValue;

    SocialNetworkType(String parameterValue, String name) {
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

    /**
     * Prefixes the display name with the Russian phrase for "share to", so Vkontakte yields that
     * phrase followed by "ВКонтакте".
     */
    public final String shareViaString() {
        return "Поделиться в " + getName();
    }
}
