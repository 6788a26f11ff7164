/*
 * Gson type token that captures Map<String, Object>, so generic JSON objects can be read into
 * maps.
 */
package org.ixraro.jstock.notification;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, Object>> {
}
