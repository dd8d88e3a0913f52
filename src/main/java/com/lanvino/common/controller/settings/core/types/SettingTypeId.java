package com.lanvino.common.controller.settings.core.types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a class stored as a SettingType.AnnotatedClass value, naming the setting type
 * of the field by its type id, e.g. "STR", "INT" or "ENUM&lt;com.example.EColor&gt;". Only marked
 * fields are stored.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SettingTypeId
{
    String value();
}
