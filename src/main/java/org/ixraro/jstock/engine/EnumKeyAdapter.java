package org.ixraro.jstock.engine;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.EnumMap;

/**
 * Lets Gson read an EnumMap: registered for an EnumMap type, it hands Gson an empty EnumMap of
 * the key enum, which Gson then fills from the JSON object (keys are the constant names).
 */
public final class EnumKeyAdapter<E extends Enum<E>> implements InstanceCreator<EnumMap<E, ?>> {
    private final Class<E> keyClass;

    public EnumKeyAdapter(Class<E> keyClass) {
        this.keyClass = keyClass;
    }

    @Override
    public EnumMap<E, ?> createInstance(Type type) {
        return new EnumMap(keyClass);
    }
}
