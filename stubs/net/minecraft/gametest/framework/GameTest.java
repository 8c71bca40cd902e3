// Stand-in for net.minecraft.gametest.framework.GameTest (Minecraft 1.20.1, with Forge's
// templateNamespace): a game test method, its structure template and its timeout.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest
{
    int m_177042_() default 100;

    String m_177046_() default "";

    String templateNamespace() default "";
}
