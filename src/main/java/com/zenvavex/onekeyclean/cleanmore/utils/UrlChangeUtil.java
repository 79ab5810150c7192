/*
 * Replaces the number in the first appEntrance parameter of a url with position. It returns an
 * empty string when the url has no such parameter.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlChangeUtil {

    public static String replaceAppEntrance(String originalUrl, int position){
        StringBuilder stringBuilder = new StringBuilder();
        String regCharacter = "appEntrance=[\\d]{1,}";
        Pattern patternAppEntrance = Pattern.compile(regCharacter);
        Matcher matcherAppEntrance = patternAppEntrance.matcher(originalUrl);
        // For example, "a?appEntrance=12&b=1" with position 3 gives "a?appEntrance=3&b=1".
        if (matcherAppEntrance.find()) {
            String appEntranceCharater = matcherAppEntrance.group(0);
            // limit -1 keeps the trailing empty part when the parameter ends the url
            String[] splitUrl = (originalUrl.split(appEntranceCharater, -1));
            stringBuilder.append(splitUrl[0]).append("appEntrance=").append(position).append(splitUrl[1]);
        }
        return stringBuilder.toString();
    }
}
