/* Stand-in for the MiPush SDK's LoggerInterface: where the SDK would send its own log lines. */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
