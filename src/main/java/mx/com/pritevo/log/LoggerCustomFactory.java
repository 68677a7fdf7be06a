/*
 * Log4j factory through which LoggerCustom.getLogger creates LoggerCustom instances.
 */
package mx.com.pritevo.log;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class LoggerCustomFactory implements LoggerFactory {
    public Logger makeNewLoggerInstance(String name) {
        return new LoggerCustom(name);
    }
}
