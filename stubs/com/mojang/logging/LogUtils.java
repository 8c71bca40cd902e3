// Stand-in for com.mojang.logging.LogUtils (Mojang logging): the caller's SLF4J logger.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils
{
    private LogUtils()
    {
    }

    public static Logger getLogger()
    {
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName();
        return LoggerFactory.getLogger(caller);
    }
}
