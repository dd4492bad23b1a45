// Stand-in for REI's @REIPluginClient: how REI on (Neo)Forge finds client plugins.
package me.shedaniel.rei.forge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface REIPluginClient {
}
